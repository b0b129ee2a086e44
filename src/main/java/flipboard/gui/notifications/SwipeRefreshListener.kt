/*
 * Forwards each pull-to-refresh gesture to the callback handed to NotificationsView.
 */
package flipboard.gui.notifications

import android.support.v4.widget.SwipeRefreshLayout

internal class SwipeRefreshListener(private val _onRefresh: () -> Unit): SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        _onRefresh.invoke()
    }
}
