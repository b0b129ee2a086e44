/*
 * Rx predicate that keeps a feed item only when FeedUpdater does not mark it as excluded for the
 * given item id, session and update results.
 */
package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.functions.Predicate

private class FeedItemExclusionFilter internal constructor(private val itemId: Long, private val account: UserSession, private val filter: UpdateResults) : Predicate<FeedItem> {
    override fun test(feedItem: FeedItem): Boolean {
        return !FeedUpdater.isExcluded(itemId, account, feedItem, filter)
    }
}
