/*
 * Credential-picker callbacks for the login activity: a chosen credential signs in at once with
 * progress shown, an unavailable one prefills the form, and picking another method is logged as a
 * cancelled picker.
 */
package flipboard.activities

import flipboard.service.auth.CredentialManager
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.LoginManager

class SignInListener(private val activity: AccountLoginActivity) : CredentialManager.CredentialResultListener {
    override fun onCredentialChosen(credential: LoginManager.UserCredential) {
        activity.showProgress(true)
        LoginManager.signInWithCredential(credential, true, activity)
    }

    override fun onCredentialUnavailable(credential: LoginManager.UserCredential?) {
        activity.setPrefill(credential)
    }

    override fun onMethodChosen(method: LoginManager.SignInService) {
        LoginManager.trackDisplayError(UsageEvent.EventDataType.user_cancelled_smartlock.name, method, true)
    }
}
