/*
 * Forwards each checked-state change of the private switch to confirmPrivacyChange, which ignores
 * changes that already match the account.
 */
package flipboard.activities

import android.widget.CompoundButton

internal class PrivateToggleListener(activity: UpdateAccountActivity) : CompoundButton.OnCheckedChangeListener {
    private val activity: UpdateAccountActivity = activity

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        activity.confirmPrivacyChange(isChecked)
    }
}
