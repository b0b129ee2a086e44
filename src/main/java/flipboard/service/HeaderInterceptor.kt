package flipboard.service

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

/** Names the app, its version and the device in the User-Agent of the API requests. */
internal object HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val userAgent = "Flipboard/${FlipboardManager.instance.flapClient2.version} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
    }
}
