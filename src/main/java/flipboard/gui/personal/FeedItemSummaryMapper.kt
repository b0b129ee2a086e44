/*
 * Turns a feed item into headline text. A group uses its first child when it has one, and an item
 * with no headline becomes an empty string.
 */
package flipboard.gui.personal

import flipboard.gui.section.SectionCoverHelper
import flipboard.model.FeedItem
import io.reactivex.functions.Function

internal object FeedItemSummaryMapper : Function<FeedItem, String> {
    override fun apply(feedItem: FeedItem): String {
        var item = feedItem
        if (item.isGroup()) {
            item.items?.getOrNull(0)?.let { item = it }
        }
        return SectionCoverHelper.getHeadline(item) ?: ""
    }
}
