package flipboard.io

import e.b.d.Action

internal class EndRequestAction(private val transformer: RequestTransformer<*>) : Action {

    override fun run() {
        val requestCount = transformer.manager.activeRequests.decrementAndGet()
        transformer.manager.log("Ending background request, count is " + requestCount + " (" + transformer.requestType + ")")
    }
}
