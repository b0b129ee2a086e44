/*
 * Maps a response body to an Observable of FeedItem by reading its byte stream through a line
 * iterator, collecting the results into a list and emitting them in order.
 */
package flipboard.gui.section

import json.store.JsonHelper
import json.store.toList
import flipboard.model.FeedItem
import okhttp3.ResponseBody
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object RelatedStoriesMapper : Function<ResponseBody, Observable<FeedItem>> {

    override fun apply(it: ResponseBody): Observable<FeedItem> {
        return Observable.fromIterable(JsonHelper.lineIterator(it.byteStream(), FeedItem::class.java).toList())
    }

}
