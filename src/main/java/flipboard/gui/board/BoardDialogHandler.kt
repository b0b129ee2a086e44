package flipboard.gui.board

import android.support.v4.app.h_2
import flipboard.gui.dialog.BaseDialogListener

/**
 * Dialog listener that calls [h_2.Ha] on the dialog it is given.
 */
class BoardDialogHandler : BaseDialogListener() {
    override fun onDialogDismissed(dialogFragment: h_2) = dialogFragment.Ha()
}
