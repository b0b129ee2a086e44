/*
 * Interceptor that appends the current user's uid as user_id and the flap client's version as ver
 * to every request URL. It then proceeds with the rebuilt request, keeping its method, headers and
 * body.
 */
package flipboard.service

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

private object UserVersionInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url().newBuilder()
        url.addQueryParameter("user_id", FlipboardManager.instance.currentUser.uid)
        url.addQueryParameter("ver", FlipboardManager.instance.flapClient2.version)
        val newUrl = url.build()
        val request = chain.request().newBuilder()
        request.url(newUrl)
        return chain.proceed(request.build())
    }
}
