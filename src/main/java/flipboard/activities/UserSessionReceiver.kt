package flipboard.activities

import android.content.Context
import android.content.Intent
import flipboard.service.FlipboardManager

/** Tells the other Flipboard apps on the device that a session of this app started, for which user and from where. */
object UserSessionReceiver {
    const val ACTION_SESSION_STARTED = "flipboard.app.broadcast.SESSION_STARTED"

    @JvmStatic
    fun sendSessionReceiverBroadcast(context: Context, navFrom: String) {
        val intent = Intent(ACTION_SESSION_STARTED)
        intent.putExtra("uid", FlipboardManager.instance.currentUser.uid)
        intent.putExtra("flipboard_nav_from", navFrom)
        context.sendBroadcast(intent)
    }
}
