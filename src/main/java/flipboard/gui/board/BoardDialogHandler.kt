package flipboard.gui.board

import android.support.v4.app.DialogFragment
import flipboard.gui.dialog.BaseDialogListener

/**
 * Dialog listener that calls [DialogFragment.dismiss] on the dialog it is given.
 */
class BoardDialogHandler : BaseDialogListener() {
    override fun onDismiss(dialogFragment: DialogFragment) = dialogFragment.dismiss()
}
