/*
 * Stateless RxJava mapper that turns a raw HTTP response body into a stream of feed items through
 * FeedUpdater.parseFeedItems.
 */
package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object FeedItemsResponseMapper : Function<okhttp3.ResponseBody, Observable<FeedItem>> {
  override fun apply(responseBody: okhttp3.ResponseBody): Observable<FeedItem> = FeedUpdater.parseFeedItems(responseBody)
}
