/*
 * Runs Google sign-in through Play services. Because it extends CredentialManager, it also handles
 * that manager's credential requests. start signs out any previous account, then launches the
 * sign-in intent under requestCode2. handleActivityResult first lets the inherited credential
 * routing claim a result, then handles requestCode2 by extracting the ID token and reporting to
 * the SignInResultListener. The sign-in client is built lazily from the chosen AuthScope.
 */
package flipboard.service.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.ApiException
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.LoginManager

internal class GoogleSignIn(
        private val activity: FragmentActivity,
        authScope: AuthScope,
        private val requestCode2: Int,
        private val resultListener: SignInResultListener
) : CredentialManager(activity), SignInHandler {

    enum class AuthScope { SignInOnly, YouTube }

    companion object {
        /**
         * Play services counts as usable only when the check returns 0, which is
         * ConnectionResult.SUCCESS. Any other status, such as one needing an update, counts as
         * unavailable.
         */
        fun isAvailable(context: Context): Boolean {
            val googleApiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance()
            val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context)
            return resultCode == 0
        }
    }

    /**
     * Lazy, so the options are built on the first sign-in or sign-out, using the authScope
     * captured from the constructor. YouTube adds one extra scope, and SignInOnly adds none.
     */
    private val signInClient: GoogleSignInClient by lazy {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).run {
            requestEmail()
            requestProfile()
            // The true flag forces a server auth code that can be exchanged for a refresh token.
            requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", true)
            when (authScope) {
                AuthScope.YouTube -> {
                    val youtubeScope = Scope("https://www.googleapis.com/auth/youtube")
                    requestScopes(youtubeScope)
                }
                else -> { }
            }
            build()
        }
        com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(activity, options)
    }

    /**
     * When no account is signed in, the network call is skipped and the continuation runs
     * directly. Otherwise the continuation runs after sign-out completes, whether or not it
     * succeeded.
     */
    private fun signOutAndThen(onComplete: (() -> Unit)? = null) {
        if (com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(activity) != null) {
            signInClient.signOut().addOnCompleteListener(SignOutCallback(onComplete))
        } else {
            onComplete?.invoke()
        }
    }

    override fun start(activity: Activity) {
        // Signing out first means the sign-in intent starts with no Google account signed in.
        signOutAndThen {
            activity.startActivityForResult(signInClient.signInIntent, requestCode2)
        }
    }

    override fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Credential requests are handled by CredentialManager first
        if (handleActivityResult(requestCode, resultCode, data)) {
            return true
        }
        // Any other request code belongs to another handler.
        if (requestCode != requestCode2) {
            return false
        }
        when (resultCode) {
            Activity.RESULT_OK -> {
                val googleSignInTask = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // takeIf turns a failed task into a null account, which is then reported as
                    // empty_token rather than thrown.
                    val account = googleSignInTask
                            ?.takeIf { task -> task.isSuccessful }
                            ?.getResult(ApiException::class.java)
                    val idToken: String? = account?.idToken
                    if (idToken != null) {
                        val authCode: String? = "authCode"
                        resultListener.onSignInSuccess("googleplus", idToken, authCode, null)
                    } else {
                        resultListener.onSignInError("googleplus", null, UsageEvent.EventDataType.empty_token.name)
                    }
                } catch (e: ApiException) {
                    val errorReason = e.statusCode
                    // The numeric status code is turned into its readable name for the error
                    // reason.
                    val errorMessage = GoogleSignInStatusCodes.getStatusCodeString(errorReason)
                    resultListener.onSignInError("googleplus", null, errorMessage)
                }
                // The Google session is cleared after every OK result, so the next start begins
                // with no account signed in.
                signOutAndThen()
                return true
            }
            // Cancel registers back-press handling for Google instead of reporting an error. Other
            // result codes are consumed without any callback.
            Activity.RESULT_CANCELED -> {
                resultListener.addBackPressedListener(LoginManager.SignInService.google)
                return true
            }
            else -> return true
        }
    }
}
