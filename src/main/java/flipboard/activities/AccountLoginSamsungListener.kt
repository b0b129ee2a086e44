package flipboard.activities

import android.view.View
import flipboard.util.LoginManager

class AccountLoginSamsungListener internal constructor(private val activity: AccountLoginActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        AccountLoginActivity.invokeGetLoginHelper(activity).signIn(LoginManager.SignInService.samsung, AccountLoginActivity.invokeIsInFirstLaunch(activity), AccountLoginActivity.invokeIsLoginOnly(activity), AccountLoginActivity.invokeGetNavFrom(activity))
    }
}
