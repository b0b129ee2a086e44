/*
 * Click listener for the login form's main button.
 */
package flipboard.activities

import android.view.View

class AccountLoginSubmitListener internal constructor(private val activity: AccountLoginActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // While the view model step equals the activity's inputMode, the click validates the
        // username or email; any other step submits the credentials.
        if (activity.viewModel.step == activity.inputMode) {
            activity.checkEmailOrUsername()
        } else {
            activity.submitCredentials()
        }
    }
}
