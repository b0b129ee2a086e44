/*
 * Decodes a downloaded GIF body into an android Movie and wraps it in a BadgeDrawable. Reading
 * goes through ProgressSource, so the optional listener sees progress as decoding pulls bytes. The
 * body is closed after decoding. A null movie or one with a non-positive duration throws, which
 * turns into an Rx error.
 */
package flipboard.util

import android.graphics.Movie
import app.util.Utils
import flipboard.gui.BadgeDrawable
import io.reactivex.functions.Function
import okhttp3.ResponseBody
import okio.buffer
import java.lang.ref.WeakReference

internal class MovieDecoder(
    private val url: String,
    val listener: ImageManager.GifProgressUpdater?
) : Function<ResponseBody, BadgeDrawable> {

    override fun apply(result: ResponseBody): BadgeDrawable {
        val movie = Movie.decodeStream(ProgressSource(this, result, result.source()).buffer().inputStream())
        Utils.closeQuietly(result)
        if (movie == null || movie.duration() <= 0) {
            throw RuntimeException("Invalid movie")
        }
        // Locks the same monitor that UnsubscribeAction uses. The weak reference lets the movie be
        // collected once nothing else holds it.
        synchronized(ImageManager.movieCache) {
            ImageManager.gifLoadingConfig
                .debug("Saving Movie to weak cache for url: %s", url)
            ImageManager.movieCache.put(url, WeakReference(movie))
        }
        return BadgeDrawable(movie)
    }

}
