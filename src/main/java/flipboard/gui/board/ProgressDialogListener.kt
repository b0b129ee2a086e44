package flipboard.gui.board

import android.support.v4.app.DialogFragment
import flipboard.gui.dialog.BaseDialogListener

/** A progress dialog the user can cancel: cancelling closes it (the request still finishes in the background). */
internal class ProgressDialogListener : BaseDialogListener() {
    override fun onCancel(fragment: DialogFragment) {
        fragment.dismissAllowingStateLoss()
    }
}
