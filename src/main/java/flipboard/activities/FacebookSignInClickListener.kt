/*
 * Click handler that starts Facebook sign-in with the activity's first-launch, login-only and
 * navigation-source settings.
 */
package flipboard.activities

import android.view.View
import flipboard.util.LoginManager

internal class FacebookSignInClickListener(private val activity: AccountLoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.loginHelper.signIn(LoginManager.SignInService.facebook, activity.inFirstLaunch, activity.loginOnly, activity.navFrom)
    }
}
