/*
 * Dialog cancel listener that dismisses the cancelled dialog through the activity's
 * dismissDialogSafely.
 */
package flipboard.activities

import android.content.DialogInterface

internal class UpdateAccountCancelListener(private val activity: UpdateAccountActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        activity.dismissDialogSafely(dialog)
    }
}
