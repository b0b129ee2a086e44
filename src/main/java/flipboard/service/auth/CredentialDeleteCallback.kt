/*
 * Turns a Play services delete task's completion into a callback that gets only whether the task
 * succeeded.
 */
package flipboard.service.auth

internal class CredentialDeleteCallback(
        private val onComplete: (Boolean) -> Unit
) : com.google.android.gms.tasks.OnCompleteListener<Void> {
    override fun onComplete(task: com.google.android.gms.tasks.Task<Void>) {
        onComplete(task.isSuccessful)
    }
}
