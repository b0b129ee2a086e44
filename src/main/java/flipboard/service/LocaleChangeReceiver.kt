/*
 * Broadcast receiver that logs each locale-change broadcast and then resets the whole manager; it
 * does not read the intent's contents.
 */
package flipboard.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LocaleChangeReceiver internal constructor(private val flipboardManager: FlipboardManager) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        flipboardManager.logger.info("Received locale changed notification in FlipboardManager")
        flipboardManager.reset()
    }
}
