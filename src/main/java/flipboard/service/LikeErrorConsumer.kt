package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.functions.Consumer

/**
 * Reverts the liked state of the item when the like request fails.
 */
internal class LikeErrorConsumer(private val item: FeedItem, private val liked: Boolean) :
    Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        item.setLiked(!liked)
    }
}
