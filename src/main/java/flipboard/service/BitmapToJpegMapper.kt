package flipboard.service

import android.graphics.Bitmap
import io.reactivex.functions.Function
import java.io.ByteArrayOutputStream

/**
 * Compresses the bitmap to JPEG bytes and passes Triple<String, Bitmap, ByteArray> to the next stream
 */
internal object BitmapToJpegMapper : Function<Pair<String, Bitmap>, Triple<String, Bitmap, ByteArray>> {
    override fun apply(pair: Pair<String, Bitmap>): Triple<String, Bitmap, ByteArray> {
        val remoteUrl = pair.first
        val bitmap = pair.second
        val bos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
        val bitmapData = bos.toByteArray()
        return Triple(
            remoteUrl,
            bitmap,
            bitmapData
        )
    }
}
