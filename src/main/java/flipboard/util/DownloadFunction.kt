/*
 * An Rx mapping step that makes a blocking GET for the URL and returns its response body. It does
 * not check the status code, so non-success responses also return their body. An IOException
 * prints its stack trace and yields null.
 */
package flipboard.util

import io.reactivex.functions.Function
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.IOException

internal class DownloadFunction(private val client: OkHttpClient) : Function<String, ResponseBody?> {
    override fun apply(url: String): ResponseBody? =
        try {
            client.newCall(Request.Builder().url(url).build()).execute().body()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
}
