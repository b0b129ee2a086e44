/*
 * RxJava predicate that asks FeedUpdater whether an item is a boundary item for the captured
 * section id.
 */
package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.functions.Predicate

internal class FeedItemBoundaryPredicate(private val sectionId: Long) : Predicate<FeedItem> {
  override fun test(it: FeedItem) = FeedUpdater.isBoundaryItem(sectionId, it)
}
