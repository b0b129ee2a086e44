/*
 * Opens a video URL as an item: records an action, builds a FeedItem of type video whose id and
 * source URL are both the given string and whose creation time is now, then opens it from the
 * owner's activity.
 */
package flipboard.gui.section.item

import flipboard.gui.MraidAdItemView
import flipboard.model.FeedItem
import flipboard.util.ActivityNavigator
import flipboard.util.activity

internal class VideoUrlOpener(private val owner: MraidAdItemView) : (String) -> Unit {

    override fun invoke(videoItem: String) {
        owner.recordAction()
        val urlItem = FeedItem().apply {
            id = videoItem
            sourceURL = videoItem
            type = "video"
            dateCreated = System.currentTimeMillis()
        }
        ActivityNavigator.openFeedItem(owner.activity, urlItem, "layout")
    }
}
