/*
 * Maps Facebook login outcomes onto the owning FacebookSignIn's result listener. A token becomes a
 * success, while a missing token or an SDK error becomes an error. A cancel registers back-press
 * handling instead of reporting an error.
 */
package flipboard.service.auth

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.LoginManager

internal class FacebookLoginCallback(private val facebookSignIn: FacebookSignIn) : FacebookCallback<LoginResult> {

    override fun onSuccess(loginResult: LoginResult?) {
        val accessToken = loginResult?.accessToken?.token
        // A success result without an access token is reported as empty_token.
        if (accessToken != null) {
            facebookSignIn.resultListener.onSignInSuccess("facebook", accessToken, null, null)
        } else {
            facebookSignIn.resultListener.onSignInError("facebook", null, UsageEvent.EventDataType.empty_token.name)
        }
    }

    override fun onCancel() {
        facebookSignIn.resultListener.addBackPressedListener(LoginManager.SignInService.facebook)
    }

    override fun onError(error: FacebookException) {
        facebookSignIn.resultListener.onSignInError("facebook", null, error.message)
    }
}
