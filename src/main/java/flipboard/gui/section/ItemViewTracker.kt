/*
 * Runs when the item view closes. It measures the time the item was shown, reports that time on
 * the section event stream, and submits a "viewed" usage event for the item that carries the same
 * duration.
 */
package flipboard.gui.section

import android.os.SystemClock
import app.usage.UsageEvents
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.model.PostItem
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent

/**
 * Records the time spent on the item and submits a usage event for it.
 */
internal class ItemViewTracker(private val timeStarted: Long, private val sectionId: Section, private val post: PostItem<FeedItem>) :
        FlipboardActivity.SimpleCallback {

    override fun onFinished() {
        // timeStarted must come from elapsedRealtime as well; for example, a start at 10,000 and a
        // finish at 13,500 give 3,500 ms.
        val timeSpentMs = SystemClock.elapsedRealtime() - timeStarted
        SectionUsageTracker.sectionEvents.emit(SectionRef(sectionId.remoteId, timeSpentMs))
        // The sectionId parameter holds a whole Section, not an id. legacyItem must be a FeedItem,
        // or each of these casts throws.
        val event = UsageEvents.createItemEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.viewed, sectionId, post.legacyItem as FeedItem, null)
        if ((post.legacyItem as FeedItem).isPost) {
            // Only posts get a media-style method entry, so events for other kinds of item carry
            // just the time spent.
            event[UsageEvent.CommonEventData.method] = UsageEvents.getItemMediaStyle(post.legacyItem as FeedItem)
        }
        event[UsageEvent.CommonEventData.time_spent] = timeSpentMs
        event.submit()
    }
}
