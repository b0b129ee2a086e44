/*
 * Maps a reserve-URL response to a pair of the remote URL and the bitmap captured at construction.
 */
package flipboard.service

import android.graphics.Bitmap
import flipboard.model.FlapObjectResult
import io.reactivex.functions.Function

/**
 * Pairs the reserved remote URL with the bitmap.
 */
internal class UploadedBitmapMapper(private val bitmap: Bitmap) :
    Function<FlapObjectResult<String>, Pair<String, Bitmap>> {
    override fun apply(resp: FlapObjectResult<String>): Pair<String, Bitmap> {
        if (resp.success) {
            val remoteUrl = resp.result
            return Pair(
                remoteUrl,
                bitmap
            )
        } else {
            // A failed response becomes a stream error carrying the server's error message.
            throw RuntimeException(resp.errormessage)
        }
    }
}
