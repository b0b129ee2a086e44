package flipboard.service

import android.graphics.Bitmap
import flipboard.model.FlapObjectResult
import io.reactivex.functions.Function

/**
 * Maps the [FlapObjectResult] got from a successful upload, and throws an exception when upload failed.
 */
internal class ImageUploadResultMapper internal constructor(private val bitmap: Bitmap) : Function<FlapObjectResult<String?>, Pair<String?, Bitmap>> {
    override fun apply(flapObjectResult: FlapObjectResult<String?>): Pair<String?, Bitmap> {
        return if (flapObjectResult.result != null) {
            Pair(flapObjectResult.result, bitmap)
        } else throw RuntimeException(flapObjectResult.errormessage)
    }
}
