/*
 * RxJava predicate that is true for items FeedUpdater does not consider new, so filtering with it
 * keeps only items already known.
 */
package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.functions.Predicate

internal class NewFeedItemFilterPredicate(
  private val sectionId: Long,
  val syncer: UserSession,
  val updateResults: UpdateResults
) : Predicate<FeedItem> {
  override fun test(it: FeedItem) = !FeedUpdater.isNewItem(sectionId, syncer, it, updateResults)
}
