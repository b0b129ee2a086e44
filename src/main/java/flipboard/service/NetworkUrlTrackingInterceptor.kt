/*
 * Interceptor that records each request's full URL in the crash info and then passes the same
 * request on unchanged.
 */
package flipboard.service

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

private object NetworkUrlTrackingInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.request()
        val url = response.url().toString()
        FlipboardManager.instance.crashInfo.trackNetworkUrl(url)
        return chain.proceed(response)
    }

}
