/*
 * Turns a Firebase instance id task into a plain callback that takes a nullable token.
 */
package flipboard.fcm

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult

internal class TokenFetchCallback(val onResult: (String?) -> Unit) : OnCompleteListener<InstanceIdResult> {

    override fun onComplete(instanceIdResultTask: Task<InstanceIdResult>) {
        try {
            // Reading the result of a failed task throws, and the catch turns that into a null
            // token.
            onResult(instanceIdResultTask.result?.token)
        } catch (e: Exception) {
            onResult(null)
        }
    }
}
