package flipboard.fcm

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

/** Handles a received push message on the main thread. */
internal class FcmMessageTask(private val context: Context, private val message: RemoteMessage) : Runnable {
    override fun run() {
        FcmManager.handleNotificationData(context, message.data)
    }
}
