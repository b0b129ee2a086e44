/*
 * Predicate that passes only group items whose child list is non-empty.
 */
package flipboard.gui.section

import app.util.isNotEmptyCollection
import flipboard.model.FeedItem
import io.reactivex.functions.Predicate

internal object NonEmptyGroupFilter : Predicate<FeedItem> {

  /**
   * By De Morgan this reads: isGroup() and items.isNotEmptyCollection().
   */
  override fun test(feedItem: FeedItem): Boolean = !(!(feedItem.isGroup()) || !feedItem.items.isNotEmptyCollection())
}
