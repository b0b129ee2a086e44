/*
 * Activates the fetched remote config values once a fetch started by
 * FeatureFlags.registerFetchListener succeeds; a failed fetch leaves the active values unchanged.
 */
package app.experiments

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

internal object RemoteConfigFetchListener : OnCompleteListener<Void> {
    override fun onComplete(completedTask: Task<Void>) {
        if (completedTask.isSuccessful) {
            FirebaseRemoteConfig.getInstance().activateFetched()
        }
    }
}
