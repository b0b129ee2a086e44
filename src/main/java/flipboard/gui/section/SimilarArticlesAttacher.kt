package flipboard.gui.section

import flipboard.model.FeedItem
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Inserts the similar article that was found after the current page, once, and remembers it as seen.
 */
internal class SimilarArticlesAttacher(private val loader: SimilarArticlesLoader, private val paginator: Paginator) : Function<Any, Observable<FeedItem>> {
    override fun apply(value: Any): Observable<FeedItem> {
        val item = value as FeedItem
        if (loader.hasSeen(item)) {
            return Observable.empty()
        }
        loader.markSeen(item)
        paginator.insertItem(item)
        return Observable.just(item)
    }
}
