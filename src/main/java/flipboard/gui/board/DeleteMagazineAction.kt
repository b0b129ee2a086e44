package flipboard.gui.board

import flipboard.service.FlipboardManager
import io.reactivex.functions.Action

/** Once the magazine is off the user's favorites, deletes it (the user's magazine behind the dialog's section). */
internal class DeleteMagazineAction(private val listener: DeleteMagazineDialogListener) : Action {
    override fun run() {
        val magazineTarget = listener.section.meta.magazineTarget ?: return
        FlipboardManager.instance.currentUser.removeMagazine(magazineTarget)
    }
}
