package flipboard.service.auth

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequestResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Ends a request for the user's saved sign-in: a saved credential is handed over as if the user had picked it;
 * without one, the picker of the device's accounts (hints) is offered instead.
 */
internal class CredentialRetrievalCallback(
    private val manager: CredentialManager,
    private val resultListener: CredentialManager.CredentialResultListener,
    private val requestCode: Int,
    private val activity: Activity,
    private val errorRequestCode: Int
) : OnCompleteListener<CredentialRequestResponse> {
    override fun onComplete(task: Task<CredentialRequestResponse>) {
        val credential = if (task.isSuccessful) task.result?.credential else null
        if (credential != null) {
            manager.listener = resultListener
            manager.requestCode = requestCode
            manager.handleActivityResult(requestCode, Activity.RESULT_OK, Intent().putExtra(Credential.EXTRA_KEY, credential))
        } else {
            manager.requestHint(activity, errorRequestCode, resultListener)
        }
    }
}
