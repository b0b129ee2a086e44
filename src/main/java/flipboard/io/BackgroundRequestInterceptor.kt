package flipboard.io

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/** Refuses requests while networking is not allowed, so that no call goes out against the user's setting. */
internal class BackgroundRequestInterceptor(private val manager: NetworkManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!manager.isNetworkingAllowed) {
            throw IOException("networking is not allowed: " + request.url())
        }
        manager.networkCount++
        return chain.proceed(request)
    }
}
