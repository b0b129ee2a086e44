/*
 * Wraps FeedUpdater.parseFeedItems as an Rx Function, turning a response body into a stream of
 * feed items.
 */
package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.ResponseBody

internal object FeedItemParser : Function<ResponseBody, Observable<FeedItem>> {
    override fun apply(response: ResponseBody): Observable<FeedItem> {
        return FeedUpdater.parseFeedItems(response)
    }
}
