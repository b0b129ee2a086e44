/*
 * Click handler that starts Google sign-in with the activity's first-launch, login-only and
 * navigation-source settings.
 */
package flipboard.activities

import android.view.View
import flipboard.util.LoginManager

internal class GoogleSignInClickListener(private val activity: AccountLoginActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.loginHelper.signIn(LoginManager.SignInService.google, activity.inFirstLaunch, activity.loginOnly, activity.navFrom)
    }
}
