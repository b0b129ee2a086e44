/*
 * Applies every choice made in the "not interested" sheet when the user confirms. It removes the
 * chosen sections from the user's board, unfollows the chosen authors, mutes the chosen topics and
 * can mute the item's domain. It always records a negative preference for the item's URL and posts
 * a disinterest mute event. The board id and version refs are filled by BoardsResponseHandler2.
 * All network calls are only subscribed on the IO scheduler, so the click does not wait for them.
 */
package flipboard.gui.section

import android.view.View
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.UserSession
import flipboard.util.ActionSheet
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

internal class NotInterestedClickListener(
        val actionSheet: ActionSheet,
        val boardId: Ref.ObjectRef<String>,
        val boardVersion: Ref.IntRef,
        val sectionsToRemove: Set<FeedSectionLink>,
        val sectionsToUnfollow: Set<Section>, val navFrom: String,
        val topicsToMute: Set<FeedSectionLink>,
        val section: Section,
        val item: FeedItem,
        val muteDomain: Ref.BooleanRef) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Copying the ref's element into a local lets the null check smart-cast it for the call
        // below.
        val b = boardId.element
        // A version of -1 means no board was resolved. For example, with version 7 and two links
        // to remove, a single update call removes both remote ids against version 7.
        if (boardVersion.element != -1 && b != null) {
            val remoteIds = ArrayList<String>(sectionsToRemove.size)
            for (feedSectionLink in sectionsToRemove) {
                remoteIds.add(feedSectionLink.remoteid)
            }
            if (!remoteIds.isEmpty()) {
                val updateCall = FlipboardManager.instance.flapClient2.client.updateBoardAddAndRemoveSections(b, null,
                        remoteIds, boardVersion.element)
                updateCall.subscribeOnIo().subscribe(ImageSubscriber())
            }
        }
        for (section in sectionsToUnfollow) {
            // Each section is unfollowed with its own unfollow ad metric value, if it has one.
            FlipboardManager.instance.currentUser.unfollowSectionAuthor(section, true, navFrom, section.adMetricValues?.unfollow, null)
        }
        for (link in topicsToMute) {
            // Sends one "topic" negative preference for each muted link, each timed at the moment
            // of the click.
            FlipboardManager.instance.flapClient2.client.negativePreferences("topic", link.remoteid, section.remoteId,
                    System.currentTimeMillis(), false).subscribeOnIo().subscribe(ImageSubscriber())
        }
        // These ids are built from each link's string form, not from its remoteid.
        val topicIds = topicsToMute.joinToString(",")
        // The boolean says whether any topic was muted; this event is sent even when the set is
        // empty.
        FeedItemMenus.submitShowLessEvent(item,
                section,
                !topicsToMute.isEmpty(),
                "not_interesting",
                topicIds,
                navFrom)
        // Domain muting sends a second show-less event and then unfollows the item's source domain
        // as an author.
        if (muteDomain.element) {
            FeedItemMenus.submitShowLessEvent(item,
                    section,
                    true,
                    "mute_domain",
                    null,
                    navFrom)
            FlipboardManager.instance.currentUser.unfollowAuthor(item.sourceDomain)
        }
        FlipboardManager.instance.flapClient2.client.negativePreferences("url", item.sourceURL,
                section.remoteId, System.currentTimeMillis(), false).subscribeOn(Schedulers.io()).subscribe(ImageSubscriber())
        // The mute event is posted after all requests have started, and the sheet is dismissed
        // last.
        FlipboardManager.instance.currentUser.muteEvents.post(UserSession.MuteEvent(UserSession.MuteReason.DISINTEREST, item))
        actionSheet.dismiss()
    }

}
