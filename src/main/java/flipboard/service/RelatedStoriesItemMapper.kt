package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.Observable
import io.reactivex.functions.Function

/** Hands on a related story once [delayer] has emitted (so they show after the item they belong to). */
internal class RelatedStoriesItemMapper(private val delayer: Observable<*>) : Function<FeedItem, Observable<FeedItem>> {
    override fun apply(item: FeedItem): Observable<FeedItem> = Observable.just(item).delaySubscription(delayer)
}
