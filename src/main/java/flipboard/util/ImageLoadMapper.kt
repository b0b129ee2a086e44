/*
 * Maps a cache-hit flag to the view to show. A cached image is loaded straight into the image
 * view. Otherwise the view is prepared, the media view is handed the request for on-demand
 * loading, and the image view is emitted at once.
 */
package flipboard.util

import android.view.View
import android.widget.ImageView
import flipboard.gui.FLMediaView
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ImageLoadMapper<T, R> internal constructor(private val loader: ImageManager.ImageRequestImpl, private val imageView: ImageView, private val mediaView: FLMediaView) : Function<Boolean, Observable<out View>> {
    override fun apply(fromCache: Boolean): Observable<out View> {
        return if (fromCache) {
            loader.loaded(imageView)
        } else {
            loader.prepareImageView(imageView)
            mediaView.setOnDemandImageUrl(loader)
            Observable.just(imageView)
        }
    }
}
