/*
 * Increments the manager's shared active-request counter when a request stream is subscribed, then
 * logs the new count with the request type.
 */
package flipboard.io

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class BeginRequestConsumer<T>(private val transformer: RequestTransformer<T>) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        val requestCount = transformer.manager.activeRequests.addAndGet(1)
        transformer.manager.log("Starting background request, count is " + requestCount + " (" + transformer.requestType + ")")
    }
}
