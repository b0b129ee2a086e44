/*
 * Dialog cancel listener that toggles the activity's private switch when the dialog is cancelled,
 * so the switch returns to its previous position.
 */
package flipboard.activities

import android.content.DialogInterface

internal class UpdateAccountToggleCancelListener(
        private val activity: UpdateAccountActivity,
        private val optionIndex: Int,
        private val optionCount: Int,
        private val optionValue: Int,
        private val checked: Boolean) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        activity.privateToggleSwitch.toggle()
    }
}
