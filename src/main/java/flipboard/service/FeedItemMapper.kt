package flipboard.service

import app.json.JsonSerializationWrapper
import app.json.toList
import flipboard.model.FeedItem
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object FeedItemMapper : Function<g.U, Observable<FeedItem>> {
    override fun apply(response: g.U): Observable<FeedItem> = Observable.fromIterable(JsonSerializationWrapper.lineIterator(response.a(), FeedItem::class.java).toList())
}
