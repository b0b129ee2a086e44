/*
 * Holds one optional handler per sign-in provider and routes sign-in, credential and
 * activity-result calls to them. The start methods only construct and store a handler and return
 * whether the provider can be used. signIn later picks the stored handler for the chosen service
 * and launches it. Reading and saving credentials go only through the Google handler. The host
 * activity must forward onActivityResult to handleActivityResult so the stored handlers can claim
 * their results.
 */
package flipboard.service.auth

import android.content.Intent
import flipboard.activities.FlipboardActivity
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.FirstLaunchManager
import flipboard.util.LoginManager

class SignInManager(
        private val flipboardActivity: FlipboardActivity,
        private val samsungEnabled: Boolean,
        private val resultListener: SignInResultListener
) {

    /**
     * Each field stays null until its start method creates it. A null handler makes signIn do
     * nothing for that service.
     */
    private var googleSignIn: GoogleSignIn? = null
    private var facebookSignIn: FacebookSignIn? = null
    private var twitterSignIn: TwitterLoginHelper? = null
    private var samsungSignIn: SamsungSignIn? = null

    /**
     * Creates the handler only when Play services is available and binds it to requestCode for
     * later result matching. Nothing is launched here.
     */
    fun startGoogleSignIn(requestCode: Int): Boolean {
        val available = GoogleSignIn.isAvailable(flipboardActivity)
        if (available) {
            googleSignIn = GoogleSignIn(flipboardActivity, GoogleSignIn.AuthScope.SignInOnly, requestCode, resultListener)
        }
        return available
    }

    /**
     * No availability check is made, so this always returns true.
     */
    fun startTwitterSignIn(): Boolean {
        twitterSignIn = TwitterLoginHelper(resultListener)
        return true
    }

    /**
     * No availability check is made, so this always returns true.
     */
    fun startFacebookSignIn(): Boolean {
        facebookSignIn = FacebookSignIn(resultListener)
        return true
    }

    fun startSamsungSignIn(
            accountViewRequestCode: Int,
            accessTokenRequestCode: Int
    ) : Boolean {
        // Needs both the constructor flag and the provider's own availability check.
        val available = samsungEnabled && SamsungSignIn.isAvailable(flipboardActivity)
        if (available) {
            samsungSignIn = SamsungSignIn(
                    accountViewRequestCode,
                    accessTokenRequestCode,
                    resultListener
            )
        }
        return available
    }

    fun signIn(
            signInMethod: LoginManager.SignInService,
            isSignUp: Boolean,
            trackError: Boolean,
            navFrom: String
    ): Boolean {
        FirstLaunchManager.trackConnectTap(isSignUp, navFrom, signInMethod)
        // With no network, the dialog is shown, the error is tracked and false is returned before
        // any handler starts.
        if (FirstLaunchManager.showNoNetworkDialog(flipboardActivity)) {
            LoginManager.trackDisplayError(
                    UsageEvent.EventDataType.no_network.name,
                    signInMethod,
                    trackError
            )
            return false
        }
        // SignInService.flipboard maps to no handler. So does any provider whose start method was
        // not called or found it unavailable. In both cases signIn still returns true.
        val handler: SignInHandler? = when (signInMethod) {
            LoginManager.SignInService.flipboard -> null
            LoginManager.SignInService.google -> googleSignIn
            LoginManager.SignInService.twitter -> twitterSignIn
            LoginManager.SignInService.facebook -> facebookSignIn
            LoginManager.SignInService.samsung -> samsungSignIn
        }
        handler?.start(flipboardActivity)
        return true
    }

    fun requestCredentials(
            trackError: Boolean,
            requestCode: Int,
            errorRequestCode: Int,
            credentialResultListener: CredentialManager.CredentialResultListener
    ): Boolean {
        // Returns whether a Google handler exists, even when the no-network dialog stops the
        // request. That error is tracked under SignInService.flipboard.
        val hasGoogleSignIn = googleSignIn != null
        if (hasGoogleSignIn) {
            if (FirstLaunchManager.showNoNetworkDialog(flipboardActivity)) {
                LoginManager.trackDisplayError(
                        UsageEvent.EventDataType.no_network.name,
                        LoginManager.SignInService.flipboard,
                        trackError
                )
            } else {
                googleSignIn?.requestCredentials(flipboardActivity, requestCode, errorRequestCode, credentialResultListener)
            }
        }
        return hasGoogleSignIn
    }

    fun saveCredential(
            credential: LoginManager.UserCredential?,
            requestCode: Int,
            onCredentialSaveComplete: () -> Unit
    ) {
        // A save happens only when both a Google handler and a credential exist, using the
        // credential's email as the id. Otherwise the continuation runs at once, so callers always
        // proceed.
        googleSignIn?.let { googleSignIn ->
            credential?.let { credential ->
                googleSignIn.saveCredential(
                        flipboardActivity,
                        credential.email,
                        credential.password,
                        requestCode,
                        onCredentialSaveComplete
                )
                return
            }
        }
        onCredentialSaveComplete()
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        var handled = false
        // Handlers are asked in a fixed order, and the first to claim a result stops the loop.
        // GoogleSignIn and SamsungSignIn claim every result for their own codes, so request codes
        // must differ across providers.
        for (handler in listOf(
                facebookSignIn,
                googleSignIn,
                twitterSignIn,
                samsungSignIn
        ).filterNotNull()) {
            if (handler.handleActivityResult(flipboardActivity, requestCode, resultCode, data)) {
                handled = true
                break
            }
        }
        return handled
    }
}
