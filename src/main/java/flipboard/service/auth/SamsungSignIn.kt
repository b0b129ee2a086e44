/*
 * Drives a two-step sign-in through an external account app. start opens the app's account view
 * and asks the user to accept a disclaimer. An accepted result then launches a second request for
 * an access token plus server details. handleActivityResult owns both request codes and claims
 * every result for them, returning false only for other codes. It reports success, errors or
 * cancellation to the SignInResultListener.
 */
package flipboard.service.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.resources.R
import app.util.DisplayUtils
import flipboard.service.Config
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.LoginManager

internal class SamsungSignIn(
        private val accountViewRequestCode: Int,
        private val accessTokenRequestCode: Int,
        private val resultListener: SignInResultListener
) : SignInHandler {

    companion object {
        fun isAvailable(context: Context): Boolean {
            // Requires both the config flag and the account package being installed.
            return Config.getConfig().getEnableSamsungSso() && DisplayUtils.isPackageInstalled(context, "com.osp.app.signin")
        }
    }

    override fun start(activity: Activity) {
        // Builds the account view intent with the client id, the account mode and the protocol
        // version as extras.
        val intent = Intent()
        intent.let {
            it.setClassName("com.osp.app.signin", "com.osp.app.signin.AccountView")
            it.putExtra("client_id", "YOUR_SAMSUNG_CLIENT_ID")
            it.putExtra("account_mode", "AGREE_TO_DISCLAIMER")
            it.putExtra("OSP_VER", "OSP_02")
        }
        activity.startActivityForResult(intent, accountViewRequestCode)
    }

    override fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        when (requestCode) {
            accountViewRequestCode -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // Only an explicit true continues. A missing extra, false or null data falls
                    // through to the disclaimer error below.
                    data?.getBooleanExtra("is_agree_to_disclaimer", false)?.let {
                        if (it) {
                            val intent = Intent("com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN")
                            intent.putExtra("client_id", "YOUR_SAMSUNG_CLIENT_ID")
                            // Asks for the server URLs and the login id details to be returned
                            // along with the token.
                            intent.putExtra("additional", arrayOf("api_server_url", "auth_server_url", "login_id", "login_id_type"))
                            activity.startActivityForResult(intent, accessTokenRequestCode)
                            return true
                        }
                    }
                    resultListener.onSignInError(
                            "samsung",
                            activity.getString(R.string.samsung_sso_error_need_authorize_flipboard),
                            "need_agree_to_disclaimer"
                    )
                    return true
                }
                Activity.RESULT_CANCELED -> {
                    resultListener.addBackPressedListener(LoginManager.SignInService.samsung)
                    return true
                }
                else -> {
                    // Any other result from the account view is reported as not being logged in to
                    // the account.
                    resultListener.onSignInError(
                            "samsung",
                            activity.getString(R.string.samsung_sso_error_not_logged_in_samsung),
                            "not_logged_in_to_samsung_account"
                    )
                    return true
                }
            }
            accessTokenRequestCode -> when (resultCode) {
                Activity.RESULT_OK -> {
                    // The return inside let leaves the method, so the empty_token error below runs
                    // only when the data or the token is missing.
                    data?.getStringExtra("access_token")?.let { accessToken ->
                        var apiServerUrl = data.getStringExtra("api_server_url")
                        if (apiServerUrl != null && !apiServerUrl.startsWith("http")) {
                            apiServerUrl = "https://$apiServerUrl"
                        }
                        resultListener.onSignInSuccess("samsung", accessToken, null, apiServerUrl)
                        return true
                    }
                    resultListener.onSignInError("samsung", null, UsageEvent.EventDataType.empty_token.name)
                    return true
                }
                Activity.RESULT_CANCELED -> {
                    // Cancelling either step registers back-press handling for this service
                    // instead of reporting an error.
                    resultListener.addBackPressedListener(LoginManager.SignInService.samsung)
                    return true
                }
                else -> return true
            }
            else -> return false
        }
    }
}
