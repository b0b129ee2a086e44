/*
 * Maps a URL to its fetched bytes and content type through the given client. The possibly null
 * result is wrapped in a ValueHolder because RxJava 2 cannot emit null.
 */
package flipboard.util

import android.util.Pair
import app.rx.ValueHolder
import io.reactivex.functions.Function
import okhttp3.OkHttpClient

internal class UrlToBytesWithClient(private val client: OkHttpClient) : Function<String, ValueHolder<Pair<ByteArray, String>?>> {

    override fun apply(url: String): ValueHolder<Pair<ByteArray, String>?> =
        ValueHolder(Downloader.getBytesForClient(url, client))
}
