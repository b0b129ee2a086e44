/*
 * Runs the Twitter Kit authorization from an activity and turns its callback into calls on the
 * sign-in listener. A session with a token gives success with token and secret, and a missing
 * token gives an empty_token error. A cancel registers a back-pressed listener, and any other
 * failure gives an error with the exception message.
 */
package flipboard.service.auth

import android.app.Activity
import android.content.Intent
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.LoginManager

/** Twitter sign-in: the user's OAuth token and secret go to the listener (the server signs in with them). */
internal class TwitterLoginHelper(private val resultListener: SignInResultListener) : SignInHandler {
    private val authClient = TwitterAuthClient()

    override fun start(activity: Activity) {
        authClient.authorize(activity, object : Callback<TwitterSession>() {
            override fun success(result: Result<TwitterSession>) {
                val authToken = result.data?.authToken
                // Null session data or a null token both lead to the error branch; only the token
                // is checked, and the secret is passed on as given.
                if (authToken?.token != null) {
                    resultListener.onSignInSuccess("twitter", authToken.token, authToken.secret, null)
                } else {
                    resultListener.onSignInError("twitter", null, UsageEvent.EventDataType.empty_token.name)
                }
            }

            override fun failure(exception: TwitterException) {
                // Twitter Kit reports a sign-in the user backed out of as an authorization failure
                if (exception.message?.contains("canceled") == true) {
                    resultListener.addBackPressedListener(LoginManager.SignInService.twitter)
                } else {
                    resultListener.onSignInError("twitter", null, exception.message)
                }
            }
        })
    }

    override fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false for other request codes, so the caller can offer the result to other
        // handlers.
        if (requestCode != authClient.requestCode) {
            return false
        }
        authClient.onActivityResult(requestCode, resultCode, data)
        return true
    }
}
