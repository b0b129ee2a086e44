package flipboard.util

import android.os.Handler
import android.os.Looper
import flipboard.service.FlipboardManager

/** Syncing the signed-in user's state (sections, magazines, settings) with the server. */
object SyncHelper {
    /** Syncs the current user's state after [delayMillis] ms (0: now). */
    @JvmStatic
    fun sync(delayMillis: Long) {
        if (delayMillis <= 0) {
            FlipboardManager.instance.currentUser.syncNow()
        } else {
            Handler(Looper.getMainLooper()).postDelayed({ FlipboardManager.instance.currentUser.syncNow() }, delayMillis)
        }
    }
}
