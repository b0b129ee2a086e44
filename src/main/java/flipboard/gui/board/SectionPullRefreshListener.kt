/*
 * Handles a pull-down on a section's refresh layout. It submits a section reload usage event with
 * target_id "pull_down", then asks FeedUpdater to refresh the section.
 */
package flipboard.gui.board

import android.support.v4.widget.SwipeRefreshLayout
import app.usage.UsageEvents
import flipboard.gui.InterceptSwipeRefreshLayout
import flipboard.service.FeedUpdater
import flipboard.toolbox.usage.UsageEvent

/**
 * Pull-to-refresh for sections.
 */
internal class SectionPullRefreshListener(val board: CarouselItem, val refreshLayout: InterceptSwipeRefreshLayout): SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        val event = UsageEvents.createSectionEvent(
                UsageEvent.EventCategory.section,
                UsageEvent.EventAction.reload,
                (board as CarouselItem.SectionItem).getSection()
        )
        event.set(UsageEvent.CommonEventData.target_id, "pull_down")
        event.submit()

        // When refreshSection returns false, the spinner is stopped here. Otherwise it is left
        // running.
        if (!FeedUpdater.refreshSection((board as CarouselItem.SectionItem).getSection(), false)) {
            refreshLayout.setRefreshing(false)
        }
    }
}
