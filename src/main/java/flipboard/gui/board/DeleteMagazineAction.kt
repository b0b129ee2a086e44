package flipboard.gui.board

import flipboard.service.FlapClient
import flipboard.service.FlipboardManager
import io.reactivex.functions.Action

/** Once the magazine is off the user's favorites, deletes it (the user's magazine behind the dialog's section). */
internal class DeleteMagazineAction(private val listener: DeleteMagazineDialogListener) : Action {
    override fun run() {
        val magazineTarget = listener.section.meta.magazineTarget ?: return
        FlipboardManager.instance.serviceApi.deleteMagazine(FlipboardManager.instance.currentUser, magazineTarget, object : FlapClient.ResultCallback<Map<String, Any>> {
            override fun onSuccess(result: Map<String, Any>) = Unit
            override fun onFailure(error: String) = FlipboardManager.instance.logger.warn("delete magazine %s failed: %s", magazineTarget, error)
        })
        FlipboardManager.instance.currentUser.removeMagazine(magazineTarget)
    }
}
