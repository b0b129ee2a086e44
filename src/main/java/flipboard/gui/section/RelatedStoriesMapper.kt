package flipboard.gui.section

import app.json.JsonSerializationWrapper
import app.json.toList
import flipboard.model.FeedItem
import g.U
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object RelatedStoriesMapper : Function<U, Observable<FeedItem>> {

    override fun apply(it: U): Observable<FeedItem> {
        return Observable.fromIterable(JsonSerializationWrapper.lineIterator(it.a(), FeedItem::class.java).toList())
    }

}
