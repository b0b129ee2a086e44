/*
 * Topic picker login button: logs the exit as a login, then opens login for a result with skip
 * shown and account setup afterwards; LoginSuccessHandler receives the outcome.
 */
package flipboard.activities

import android.view.View

internal class LoginClickListener(val activity: TopicPickerActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.logExitEvent(true)
        AccountLoginActivity.startForResult(
                activity,
                activity.launchSource,
                loginOnly = true,
                showSkipButton = true,
                setupAccountAfterLogin = true,
                requestCode = 24242,
                onResult = LoginSuccessHandler(this)
        )
    }
}
