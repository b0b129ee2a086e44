/*
 * Wraps the Play services credentials client to read saved credentials, show an email hint picker,
 * and save or delete credentials. Requests that need a picker or a resolution are launched for an
 * activity result. The manager therefore keeps the pending request codes, the listener and the
 * save continuation. The host must forward onActivityResult to handleActivityResult, which routes
 * by request code, notifies once and resets that code to -1. Retrieval and save completions go to
 * separate callback objects that receive this manager, while deletion reports straight to a
 * Boolean callback.
 */
package flipboard.service.auth

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.support.v4.app.FragmentActivity
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest
import flipboard.util.LoginManager

open class CredentialManager(activity: FragmentActivity) {
    interface CredentialResultListener {
        fun onMethodChosen(method: LoginManager.SignInService)
        fun onCredentialChosen(credential: LoginManager.UserCredential)
        fun onCredentialUnavailable(credential: LoginManager.UserCredential?)
    }

    private val credentialsClient = Credentials.getClient(activity)
    /**
     * Listener for the request in flight. It is internal, so code outside this class can set it,
     * and it is cleared here after each routed result so a later result cannot reach it.
     */
    internal var listener: CredentialResultListener? = null
    /**
     * -1 means no credential request is pending. Within this class it is only reset, never given a
     * live code.
     */
    internal var requestCode : Int = -1
    private var hintRequestCode: Int = -1

    /**
     * Request code and continuation for a save that went through an activity result.
     * handleActivityResult consumes both together.
     */
    internal var saveRequestCode: Int = -1
    internal var saveCallback: (() -> Unit)? = null

    fun requestCredentials(
            activity: Activity,
            requestCode: Int,
            errorRequestCode: Int,
            resultListener: CredentialResultListener
    ) {
        // Asks only for password credentials. The completion goes to CredentialRetrievalCallback
        // along with this manager and both request codes.
        val request = CredentialRequest.Builder().run {
            setPasswordLoginSupported(true)
            build()
        }
        credentialsClient.request(request).addOnCompleteListener(CredentialRetrievalCallback(
                this,
                resultListener,
                requestCode,
                activity,
                errorRequestCode
        ))
    }

    internal fun requestHint(
            activity: Activity,
            requestCode: Int,
            resultListener: CredentialResultListener
    ) {
        // Builds a picker that offers email identifiers with a cancel button and asks for an ID
        // token for Google accounts.
        val hintRequest = HintRequest.Builder().apply {
            setHintPickerConfig(CredentialPickerConfig.Builder().run {
                setShowCancelButton(true)
                build()
            })
            setEmailAddressIdentifierSupported(true)
            setIdTokenRequested(true)
            setAccountTypes("https://accounts.google.com")
        }.build()
        val intent = credentialsClient.getHintPickerIntent(hintRequest)
        // Listener and code are stored before launching so handleActivityResult can match the
        // result. If the launch fails, the listener is cleared and the caller gets
        // onCredentialUnavailable(null) at once.
        try {
            listener = resultListener
            hintRequestCode = requestCode
            activity.startIntentSenderForResult(intent.intentSender, hintRequestCode, null, 0, 0, 0)
        } catch (t: IntentSender.SendIntentException) {
            listener = null
            resultListener.onCredentialUnavailable(null)
        }
    }

    fun saveCredential(
            activity: Activity,
            id: String?,
            password: String?,
            requestCode: Int,
            onCredentialSaveComplete: () -> Unit
    ) {
        // The credential is keyed by id and carries the given password. The completion goes to
        // ResolutionFallbackCallback with the caller's continuation.
        val credential = Credential.Builder(id).run {
            setPassword(password)
            build()
        }
        credentialsClient.save(credential).addOnCompleteListener(ResolutionFallbackCallback(
                this,
                onCredentialSaveComplete,
                requestCode,
                activity
        ))
    }

    fun deleteCredential(
            usernameOrEmail: String,
            onCredentialDeleteComplete: (Boolean) -> Unit
    ) {
        // Deletion needs only the id, so no password is set, and the Boolean callback receives the
        // task's success.
        val credential = Credential.Builder(usernameOrEmail).build()
        credentialsClient.delete(credential).addOnCompleteListener(CredentialDeleteCallback(onCredentialDeleteComplete))
    }

    fun handleActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ): Boolean {
        // Branches are tried in order, so if two stored codes held the same value, the earlier
        // branch wins. An unmatched code returns false so other handlers can try it.
        when (requestCode) {
            this.requestCode -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // A picked credential becomes a UserCredential marked as saved. An OK
                        // result with no credential extra is reported as unavailable.
                        val credential = parseCredential(data, true)
                        if (credential != null) {
                            listener?.onCredentialChosen(credential)
                        } else {
                            listener?.onCredentialUnavailable(null)
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        // A cancelled credential picker is reported as a choice of
                        // SignInService.flipboard.
                        listener?.onMethodChosen(LoginManager.SignInService.flipboard)
                    }
                    // Result 1001 is reported as unavailable. Any other result code notifies
                    // nothing, but the state below is still cleared.
                    1001 -> {
                        listener?.onCredentialUnavailable(null)
                    }
                }
                // Clearing the listener and the code means each request delivers at most one
                // result.
                listener = null
                this.requestCode = -1
                return true
            }
            hintRequestCode -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // The hint is passed with savedCredential false, or as null when the
                        // intent lacks a credential.
                        listener?.onCredentialUnavailable(parseCredential(data, false))
                    }
                    Activity.RESULT_CANCELED -> {
                        // Do nothing
                    }
                    1001,
                    1002 -> {
                        listener?.onCredentialUnavailable(null)
                    }
                }
                listener = null
                hintRequestCode = -1
                return true
            }
            saveRequestCode -> {
                // The continuation runs whatever the result code is, so callers go on whether or
                // not the save succeeded.
                saveCallback?.invoke()
                saveCallback = null
                saveRequestCode = -1
                return true
            }
        }
        return false
    }

    /**
     * Null data or a missing extra gives null. Only the first ID token is kept, and an absent
     * password becomes an empty string. For example, a hint carrying two tokens and no password
     * yields the first token and "".
     */
    private fun parseCredential(data: Intent?, savedCredential: Boolean): LoginManager.UserCredential? {
        val credential = data?.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
        credential ?: return null
        val idToken: String? = credential.idTokens.firstOrNull()?.idToken
        val id: String = credential.id
        val displayName: String? = credential.name
        val password: String = credential.password ?: ""
        return LoginManager.UserCredential(id, displayName, password, idToken, true, savedCredential)
    }
}
