/*
 * Builds a NetworkManager from global prefs, a "network" logger, the paused setting, the app
 * context and two interceptor lists. The first list holds a NetworkUrlLogger linked back to this
 * provider, followed by the request-log interceptor.
 */
package flipboard.service

import flipboard.io.NetworkManager
import flipboard.io.RequestLogStore
import flipboard.util.Logger
import okhttp3.Interceptor

internal class NetworkClientProvider(val app: FlipboardManager, private val interceptor: Interceptor) : Function0<NetworkManager> {
    override fun invoke(): NetworkManager {
        return NetworkManager(
                SharedPrefsHolder.globalPrefs,
                NetworkLogWriter(Logger.getLogger("network")),
                NetworkingPausedSetting,
                listOf(NetworkUrlLogger(this), RequestLogStore.interceptor),
                listOf(interceptor), app.appContext)
    }
}
