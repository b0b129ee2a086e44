package flipboard.util

import android.content.Context
import android.support.v4.app.NotificationManagerCompat

/** Whether the app may show notifications at all. */
class NotificationGate private constructor() {

    /** Whether the user turned the app's notifications off in the system settings. */
    fun isBlocked(context: Context): Boolean = !NotificationManagerCompat.from(context).areNotificationsEnabled()

    companion object {
        @JvmField
        val instance = NotificationGate()
    }
}
