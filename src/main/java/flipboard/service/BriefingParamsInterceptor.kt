/*
 * OkHttp interceptor that rewrites each outgoing request URL. It appends fixed briefing query
 * parameters, plus the current user's flipboard account access token and the app version when
 * those are present. It then passes the rebuilt request down the chain.
 */
package flipboard.service

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal object BriefingParamsInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url().newBuilder()
        url.addQueryParameter("isFlipboardInstalled", "true")

        //Add user uuid
        val userIdProvider: (() -> String?)? = { FlipboardManager.instance.currentUser.getAccount("flipboard")?.meta?.accessToken }
        if (userIdProvider != null) {
            userIdProvider()?.let {
                url.addQueryParameter("user_id", it)
            }
        }
        url.addQueryParameter("ver", "0.73")

        //add app version info
        val versionProvider: (() -> String?)? = { FlipboardManager.instance.version }
        if (versionProvider != null) {
            versionProvider()?.let {
                url.addQueryParameter("app_version", it)
            }
        }
        url.addQueryParameter("user_id_type", "flipboard_briefing_access_token")


        // Only the URL is replaced, so the method, headers and body carry over from the original
        // request.
        val newUrl = url.build()
        val request = chain.request().newBuilder()
        request.url(newUrl)
        return chain.proceed(request.build())
    }

}
