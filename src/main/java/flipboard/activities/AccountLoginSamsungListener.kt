/*
 * Click listener that starts sign-in through loginHelper with the samsung SignInService, passing
 * the activity's inFirstLaunch, loginOnly and navFrom values.
 */
package flipboard.activities

import android.view.View
import flipboard.util.LoginManager

class AccountLoginSamsungListener internal constructor(private val activity: AccountLoginActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.loginHelper.signIn(LoginManager.SignInService.samsung, activity.inFirstLaunch, activity.loginOnly, activity.navFrom)
    }
}
