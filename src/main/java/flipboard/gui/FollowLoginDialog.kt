/*
 * On the positive button, starts the account login screen with an EmailField built from the
 * section title. If the login succeeds, it applies the requested follow state to the button.
 */
package flipboard.gui

import flipboard.activities.AccountLoginActivity
import flipboard.activities.EmailField
import flipboard.gui.dialog.BaseDialogListener
import flipboard.service.Section
import flipboard.util.activity
import android.support.v4.app.DialogFragment

class FollowLoginDialog(private val button: FollowButton, private val section: Section, private val follow: Boolean) : BaseDialogListener() {
    override fun onPositiveClick(dialog: DialogFragment) {
        AccountLoginActivity.startForResult(button.activity, "follow_button", EmailField(section.title)) { loginResult ->
            if (loginResult.isSuccessful) {
                FollowButton.applyFollowing(button, follow)
            }
        }
    }
}
