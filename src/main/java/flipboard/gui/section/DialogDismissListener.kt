package flipboard.gui.section

import android.support.v4.app.h_2
import flipboard.gui.dialog.BaseDialogListener

internal class DialogDismissListener(private val holder: AcceptInviteErrorHandler) : BaseDialogListener() {
    override fun onDismiss(dialog: h_2) {
        holder.callback?.invoke(false)
    }
}
