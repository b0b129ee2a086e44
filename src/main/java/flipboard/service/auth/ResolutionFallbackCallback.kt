package flipboard.service.auth

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/** Ends a save of the user's sign-in: the sign-in flow goes on whether the credential could be saved or not. */
internal class ResolutionFallbackCallback(
    private val manager: CredentialManager,
    private val onCredentialSaveComplete: () -> Unit,
    private val requestCode: Int,
    private val activity: Activity
) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (!task.isSuccessful) {
            manager.saveRequestCode = -1
            manager.saveCallback = null
        }
        onCredentialSaveComplete()
    }
}
