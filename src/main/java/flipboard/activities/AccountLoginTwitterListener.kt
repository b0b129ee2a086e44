/*
 * Click listener that starts sign-in through loginHelper with the twitter SignInService, passing
 * the activity's inFirstLaunch, loginOnly and navFrom values.
 */
package flipboard.activities

import android.view.View
import flipboard.util.LoginManager

class AccountLoginTwitterListener internal constructor(private val activity: AccountLoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.loginHelper
                .signIn(LoginManager.SignInService.twitter, activity.inFirstLaunch, activity.loginOnly, activity.navFrom)
    }

}
