/*
 * The flatMap step behind Downloader.observeBytes. It re-enters observeBytesWithClient with the
 * shared disk-cached client and yields one ValueHolder per URL.
 */
package flipboard.util

import android.util.Pair
import app.rx.ValueHolder
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object UrlToCachedBytes : Function<String, Observable<ValueHolder<Pair<ByteArray, String>?>>> {

    override fun apply(url: String): Observable<ValueHolder<Pair<ByteArray, String>?>> =
        Downloader.observeBytesWithClient(url, Downloader.clientOf())
}
