/*
 * Turns a response body read line by line as feed items into an Observable. The whole body is
 * collected into a list before the first item is emitted.
 */
package flipboard.service

import json.store.JsonHelper
import json.store.toList
import flipboard.model.FeedItem
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object FeedItemMapper : Function<okhttp3.ResponseBody, Observable<FeedItem>> {
    override fun apply(response: okhttp3.ResponseBody): Observable<FeedItem> = Observable.fromIterable(JsonHelper.lineIterator(response.byteStream(), FeedItem::class.java).toList())
}
