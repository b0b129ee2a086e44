/*
 * Rx predicate that passes a feed item when FeedUpdater's containsItem reports the stored id
 * within it.
 */
package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.functions.Predicate

private class FeedItemMatchFilter internal constructor(private val itemId: Long) : Predicate<FeedItem> {
    override fun test(item: FeedItem): Boolean {
        return FeedUpdater.containsItem(itemId, item)
    }
}
