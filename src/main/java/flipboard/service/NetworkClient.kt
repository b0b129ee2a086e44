package flipboard.service

import flipboard.model.BrandSafetyKeys
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import json.store.JsonHelper
import okhttp3.Request
import java.io.IOException

/** Plain HTTP fetches of files that are not FLAP requests (e.g. an ad's brand safety key file). */
object NetworkClient {

    /** Downloads and parses the brand safety key file at [url] (the ad's `brandsafety` URL), off the main thread. */
    @JvmStatic
    fun fetchBrandSafetyKeys(url: String): Observable<BrandSafetyKeys> =
        Observable.fromCallable {
            val request = Request.Builder().url(url).build()
            FlipboardManager.instance.networkManager.client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IOException("Brand safety keys request failed: HTTP " + response.code())
                }
                val body = response.body() ?: throw IOException("Brand safety keys response has no body")
                JsonHelper.fromStream(body.byteStream(), BrandSafetyKeys::class.java)
                    ?: throw IOException("Brand safety keys could not be parsed")
            }
        }.subscribeOn(Schedulers.io())
}
