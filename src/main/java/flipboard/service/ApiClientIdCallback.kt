/*
 * Chains token fetching after the client id request. On success it calls fetchApiToken with the
 * same session and outer callback; on failure it only passes the error on.
 */
package flipboard.service

import flipboard.util.Logger

class ApiClientIdCallback internal constructor(
    private val manager: FlipboardManager,
    private val clientRequest: UserSession,
    private val callback: FlapClient.ResultCallback<*>?
) : FlapClient.ResultCallback<Map<String, Any>> {
    override fun onFailure(error: String) {
        callback?.onFailure(error)
    }

    override fun onSuccess(result: Map<String, Any>) {
        Logger.log(Logger.LogLevel.DEBUG, "Got api client id")
        manager.fetchApiToken(clientRequest, callback)
    }
}
