/*
 * OkHttp interceptor that records, in the app's crash info, the URL of each request
 * RequestLogEntry counts as an API request. It then proceeds with the request unchanged.
 */
package flipboard.service

import flipboard.model.RequestLogEntry
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal class NetworkUrlLogger(private val provider: NetworkClientProvider) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url().toString()
        if (RequestLogEntry.isFlipboardApiRequest(url)) {
            provider.app.crashInfo.trackNetworkUrl(url)
        }
        return chain.proceed(request)
    }
}
