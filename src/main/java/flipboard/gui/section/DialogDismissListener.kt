/*
 * When the invite error dialog is dismissed, reports false through the error handler's callback,
 * if one was given.
 */
package flipboard.gui.section

import android.support.v4.app.DialogFragment
import flipboard.gui.dialog.BaseDialogListener

internal class DialogDismissListener(private val holder: AcceptInviteErrorHandler) : BaseDialogListener() {
    override fun onDismiss(dialog: DialogFragment) {
        holder.callback?.invoke(false)
    }
}
