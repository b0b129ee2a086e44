package flipboard.service

import flipboard.model.FeedItem
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object FeedItemsResponseMapper : Function<g.U, Observable<FeedItem>> {
  override fun apply(responseBody: g.U): Observable<FeedItem> = FeedUpdater.parseFeedItems(responseBody)
}
