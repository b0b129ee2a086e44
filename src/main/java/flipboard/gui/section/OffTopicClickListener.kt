/*
 * Runs when the off-topic sheet is confirmed, turning the current contents of selected into a
 * report, per-topic flag requests and a mute event.
 */
package flipboard.gui.section

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.UserSession
import flipboard.util.ActionSheet
import app.rx.ImageSubscriber
import app.util.subscribeOnIo

/**
 * Flags every selected topic and posts a [UserSession.MuteEvent] if there is any selection.  Logs the report and dismisses [listener] anyway.
 */
internal class OffTopicClickListener(
        private val listener: ActionSheet,
        private val items: List<*>,
        private val activity: FlipboardActivity,
        private val selected: MutableSet<FeedItemMenus.RelatedTopic>,
        private val feedItem: FeedItem,
        private val section: Section,
        private val label: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Tags are the selected titles joined by commas in the set's iteration order, so titles
        // Cats and Dogs give "Cats,Dogs".
        val tags = selected.map { it.title }.joinToString(",")
        FeedItemMenus.submitReportEvent(feedItem, section, selected.isNotEmpty(), tags, label)
        selected.forEach {
            val reason = if (section.isCommunityFeed) "reportGroupPost" else "offtopic"
            // Each topic gets its own flag request subscribed on the IO scheduler, with the result
            // handed only to an ImageSubscriber; the reason is reportGroupPost for community feeds
            // and offtopic otherwise.
            FlipboardManager.instance.flapClient2.client.flagItem(feedItem.socialId, it.remoteId, feedItem.sourceURL, reason).subscribeOnIo().subscribe(ImageSubscriber())
        }
        if (selected.isNotEmpty()) {
            FlipboardManager.instance.currentUser.muteEvents.post(UserSession.MuteEvent(UserSession.MuteReason.OFF_TOPIC, feedItem))
        }
        listener.dismiss()
    }
}
