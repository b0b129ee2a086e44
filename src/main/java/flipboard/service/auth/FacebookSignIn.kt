/*
 * Starts Facebook login with read permissions taken from config. It forwards activity results to
 * the SDK's CallbackManager, which in turn calls FacebookLoginCallback.
 */
package flipboard.service.auth

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import flipboard.service.ConfigProvider

internal class FacebookSignIn(internal val resultListener: SignInResultListener) : SignInHandler {
    private val callbackManager = CallbackManager.Factory.create()

    override fun start(activity: Activity) {
        LoginManager.getInstance().registerCallback(callbackManager, FacebookLoginCallback(this))
        // The split is on commas without trimming, so a setting of "a, b" yields "a" and " b" with
        // a leading space.
        val permissions = ConfigProvider.getConfigSetting().FacebookSingleSignOnReadPermissions.split(',')
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
    }

    override fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
