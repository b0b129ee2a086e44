/*
 * Marks the ad view clicked, then builds a video feed item whose id and source URL are the
 * received string. It stamps the item with the current time and opens it.
 */
package flipboard.gui

import flipboard.model.FeedItem
import flipboard.util.ActivityNavigator
import flipboard.util.activity

internal class OpenVideoAction(private val owner: MraidAdItemView) : (String) -> Unit {
    override fun invoke(p1: String) {
        MraidAdItemView.performClick(owner)
        val item = FeedItem()
        item.id = p1
        item.sourceURL = p1
        item.type = "video"
        item.dateCreated = System.currentTimeMillis()
        ActivityNavigator.openFeedItem(owner.activity, item, "layout")
    }
}
