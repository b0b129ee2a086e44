package flipboard.service

import flipboard.app.LocaleHelper
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

/**
 * Puts the current user's id into the API paths ("{uid}") and adds the parameters every API request carries: user,
 * device and install ids, app version, device type, language and locale.
 */
internal class NetworkInterceptor(private val service: FlapApiService) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val manager = FlipboardManager.instance
        val uid = manager.currentUser.uid ?: "0"
        val path = request.url().encodedPath().replace("%7Buid%7D", uid).replace("{uid}", uid)
        val locale = LocaleHelper.getLocaleOverride()
        val url = request.url().newBuilder()
            .encodedPath(path)
            .addQueryParameter("userid", uid)
            .addQueryParameter("udid", manager.udid)
            .addQueryParameter("tuuid", manager.tuuid)
            .addQueryParameter("ver", service.version)
            .addQueryParameter("device", service.device)
            .addQueryParameter("lang", manager.serviceApi.localeFor(Locale.getDefault().language, locale))
            .addQueryParameter("locale", locale)
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
