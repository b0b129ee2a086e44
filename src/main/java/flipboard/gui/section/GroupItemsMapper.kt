/*
 * RxJava mapper that returns a feed item's child items, which may be null.
 */
package flipboard.gui.section

import flipboard.model.FeedItem
import io.reactivex.functions.Function

internal object GroupItemsMapper : Function<FeedItem, List<FeedItem>?> {

  override fun apply(item: FeedItem): List<FeedItem>? {
    return item.items
  }
}
