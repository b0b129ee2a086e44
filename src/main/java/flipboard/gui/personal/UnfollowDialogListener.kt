package flipboard.gui.personal

import android.support.v4.app.DialogFragment
import flipboard.gui.dialog.BaseDialogListener
import flipboard.service.FlipboardManager

/** Unfollows the tile's section once the user confirms the dialog that [action] showed. */
internal class UnfollowDialogListener(private val action: UnfollowAction) : BaseDialogListener() {
    override fun onPositiveClick(fragment: DialogFragment) {
        val navFrom = action.parent.tocAdapter.tocView.model.navFrom
        FlipboardManager.instance.currentUser.removeSectionFrom(action.section, true, navFrom)
    }
}
