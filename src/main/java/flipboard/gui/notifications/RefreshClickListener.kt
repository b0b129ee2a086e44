/*
 * Clicking the refresh button asks the tabs for a forced notification fetch.
 */
package flipboard.gui.notifications

import android.view.View

internal class RefreshClickListener(private val tabs: NotificationSubTabs) : View.OnClickListener {
    override fun onClick(v: View) {
        tabs.tryFetchNotifications(true)
    }
}
