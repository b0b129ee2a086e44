/*
 * Wraps an Observable so each subscription raises the manager's active-request count, and
 * doFinally lowers it on completion, error or disposal.
 */
package flipboard.io

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

internal class RequestTransformer<T>(val manager: NetworkManager, val requestType: String) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): Observable<T> {
        val beginConsumer = BeginRequestConsumer<T>(this)
        val doneAction = EndRequestAction(this)
        return upstream.doOnSubscribe(beginConsumer).doFinally(doneAction)
    }
}
