/*
 * Runs an optional continuation once a sign-out task finishes, whether or not it succeeded.
 */
package flipboard.service.auth

internal class SignOutCallback(private val onComplete: (() -> Unit)?) : com.google.android.gms.tasks.OnCompleteListener<Void> {
    override fun onComplete(task: com.google.android.gms.tasks.Task<Void>) {
        onComplete?.invoke()
    }
}
