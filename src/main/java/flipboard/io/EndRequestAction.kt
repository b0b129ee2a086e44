/*
 * Decrements the manager's shared active-request counter when a request stream ends, then logs the
 * remaining count with the request type.
 */
package flipboard.io

import io.reactivex.functions.Action

internal class EndRequestAction(private val transformer: RequestTransformer<*>) : Action {

    override fun run() {
        val requestCount = transformer.manager.activeRequests.decrementAndGet()
        transformer.manager.log("Ending background request, count is " + requestCount + " (" + transformer.requestType + ")")
    }
}
