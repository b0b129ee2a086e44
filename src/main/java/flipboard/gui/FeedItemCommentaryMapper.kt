/*
 * Turns a feed item into an Observable that emits each entry of its commentary list in order,
 * using one stateless instance exposed as a static field.
 */
package flipboard.gui

import flipboard.model.Commentary
import flipboard.model.FeedItem

internal class FeedItemCommentaryMapper : io.reactivex.functions.Function<FeedItem, io.reactivex.Observable<Commentary>> {
    override fun apply(feedItem: FeedItem): io.reactivex.Observable<Commentary> {
        return io.reactivex.Observable.fromIterable(feedItem.commentary.commentary)
    }

    companion object {
        @JvmField
        val instance = FeedItemCommentaryMapper()
    }
}
