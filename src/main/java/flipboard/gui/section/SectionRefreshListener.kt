package flipboard.gui.section

import android.support.v4.widget.SwipeRefreshLayout
import flipboard.gui.InterceptSwipeRefreshLayout
import flipboard.service.FeedUpdater
import flipboard.service.Section

/**
 * Pull to refresh on a section: fetches the section again; the refresh indicator follows the fetch events.
 */
internal class SectionRefreshListener(
        private val section: Section,
        private val refreshLayout: InterceptSwipeRefreshLayout
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        FeedUpdater.updateFeed(section, true)
    }
}
