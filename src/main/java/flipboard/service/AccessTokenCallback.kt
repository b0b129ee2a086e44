/*
 * Receives the reply to an API token request: on success it stores the access and refresh tokens
 * from the result map on the session through the manager, on failure it logs the error, and in
 * both cases it then passes the outcome to the optional outer callback.
 */
package flipboard.service

import app.util.Utils

class AccessTokenCallback internal constructor(
    private val manager: FlipboardManager,
    private val request: UserSession,
    private val callback: FlapClient.ResultCallback<Map<String, Any>>?
) : FlapClient.ResultCallback<Map<String, Any>> {
    override fun onFailure(error: String) {
        manager.logger.error("failure when requesting api token %s", error)
        callback?.onFailure(error)
    }

    override fun onSuccess(result: Map<String, Any>) {
        val accessToken = Utils.getString(result, "access_token", null)
        val refreshToken = Utils.getString(result, "refresh_token", null)
        manager.updateAccessToken(request, accessToken, refreshToken)
        callback?.onSuccess(result)
    }
}
