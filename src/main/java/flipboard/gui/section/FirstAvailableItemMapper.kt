/*
 * RxJava mapper that picks the first item the current user has not hidden and the paginator does
 * not already contain. When no item qualifies, including an empty list, it returns the
 * SharedLock.lock sentinel, which NotEmptyPredicate rejects.
 */
package flipboard.gui.section

import app.util.SharedLock
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import io.reactivex.functions.Function

class FirstAvailableItemMapper(private val filter: Paginator) : Function<List<FeedItem>, Any> {

    override fun apply(items: List<FeedItem>): Any {
        return items
            .filter { !FlipboardManager.instance.currentUser.isItemHidden(it) && !filter.containsItem(it) }
            .firstOrNull() ?: SharedLock.lock
    }
}
