/*
 * Reserves a remote URL for a bitmap, then pairs that URL with the same bitmap through
 * UploadedBitmapMapper.
 */
package flipboard.service

import android.graphics.Bitmap
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ReserveUrlBitmapMapper(private val api: FlapApiService) :
    Function<Bitmap, Observable<Pair<String, Bitmap>>> {
    override fun apply(bitmap: Bitmap): Observable<Pair<String, Bitmap>> {
        return api.client.reserveUrl().map(UploadedBitmapMapper(bitmap))
    }
}
