/*
 * Uploads the bytes of a (mime type, bitmap, bytes) triple along with the bitmap's width and
 * height. ImageUploadResultMapper then maps the result into a pair with that bitmap.
 */
package flipboard.service

import android.graphics.Bitmap
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Upload the image to service; return (result, [Bitmap] bitmap) when success.
 */
internal class ImageUploader internal constructor(private val flapApiService: FlapApiService) : Function<Triple<String, Bitmap, ByteArray>, Observable<Pair<String?, Bitmap>>> {
    override fun apply(imageData: Triple<String, Bitmap, ByteArray>): Observable<Pair<String?, Bitmap>> {
        val mimeType = imageData.first
        val bitmap = imageData.second
        val image = imageData.third
        // The body is always labelled image/jpeg; the triple's mime type is sent only as an upload
        // argument.
        val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), image)
        return flapApiService.client.uploadImage(bitmap.width, bitmap.height, mimeType, requestBody)
                .map(ImageUploadResultMapper(bitmap))
    }
}
