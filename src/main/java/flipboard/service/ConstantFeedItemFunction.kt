/*
 * Rx function that ignores its input and returns the item it was built with.
 */
package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.functions.Function

internal class ConstantFeedItemFunction(private val item: FeedItem) : Function<Any, FeedItem> {

    override fun apply(value: Any): FeedItem {
        return item
    }
}
