/*
 * Turns a key/path pair into an image upload request, sending the pixel size, the pair's key and
 * the file body to the API client.
 */
package flipboard.service

import android.graphics.BitmapFactory
import app.util.WebUtils
import flipboard.model.FlapObjectResult
import flipboard.util.StringPair
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody

internal class ImageFileUploadMapper(private val api: FlapApiService) :
    Function<StringPair, Observable<FlapObjectResult<String>>> {

    override fun apply(pair: StringPair): Observable<FlapObjectResult<String>> {
        val imageFile = File(pair.value)

        val fileName = imageFile.absolutePath
        // Bounds-only decoding reads the width and height without allocating pixels; if the file
        // cannot be decoded, both come back non-positive.
        val opts = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(fileName, opts)
        val w = opts.outWidth
        val h = opts.outHeight

        // A missing file, or one that does not decode as an image, throws here, which fails the
        // surrounding stream.
        if (imageFile.exists() && w > 0 && h > 0) {
            // Falls back to JPEG when no MIME type can be found for the file.
            val mimeType = WebUtils.getMimeType(imageFile) ?: "image/jpeg"
            val body = RequestBody.create(MediaType.parse(mimeType), imageFile)
            return api.client.uploadImage(w, h, pair.key, body)
        } else {
            throw IllegalArgumentException("Image file was invalid: exists=${imageFile.exists()}, size = ${w} x ${h}")
        }
    }
}
