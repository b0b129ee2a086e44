/*
 * Entry point for Firebase messaging. Each incoming message is posted to the main thread as an
 * FcmMessageTask, and each new token is passed to FcmManager.onNewToken.
 */
package flipboard.fcm

import android.os.Handler
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FlipboardFcmMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Firebase calls this off the main thread, so handling is moved to the main looper.
        Handler(Looper.getMainLooper()).post(FcmMessageTask(this, remoteMessage))
    }

    override fun onNewToken(token: String?) {
        FcmManager.onNewToken(token)
    }
}
