/*
 * Kotlin predicate that keeps a feed item only when Paginator.isValidPost accepts it.
 */
package flipboard.gui.section

import flipboard.model.FeedItem

internal object FeedItemFilter : (FeedItem) -> Boolean {

  override fun invoke(item: FeedItem): Boolean {
    return Paginator.isValidPost(item)
  }
}
