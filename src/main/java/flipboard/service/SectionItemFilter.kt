/*
 * Keeps only feed items whose sectionID equals the given one; two nulls also match.
 */
package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.functions.Predicate

internal class SectionItemFilter(private val sectionID: String?) : Predicate<FeedItem> {
    override fun test(feedItem: FeedItem): Boolean {
        return feedItem.sectionID == sectionID
    }
}
