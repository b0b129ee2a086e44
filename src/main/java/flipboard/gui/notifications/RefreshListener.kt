package flipboard.gui.notifications

import android.support.v4.widget.SwipeRefreshLayout

/**
 * Adapts a Kotlin callback to SwipeRefreshLayout's listener, invoking it on each pull-to-refresh.
 */
internal class RefreshListener(private val onRefresh: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        onRefresh.invoke()
    }
}
