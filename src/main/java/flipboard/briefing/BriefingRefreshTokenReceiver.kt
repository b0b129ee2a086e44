/*
 * On receiving a broadcast, refetches the current user's info through FlipboardManager, passing
 * null to fetchUserInfo.
 */
package flipboard.briefing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import flipboard.service.FlipboardManager

class BriefingRefreshTokenReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        FlipboardManager.instance.currentUser.fetchUserInfo(null)
    }
}
