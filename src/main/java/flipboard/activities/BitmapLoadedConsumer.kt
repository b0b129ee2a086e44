/*
 * Once the preview bitmap arrives, shows it in the media view, reveals the popup, then loads the
 * activity's image URL into the same view.
 */
package flipboard.activities

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import io.reactivex.functions.Consumer
import flipboard.gui.FLMediaView
import flipboard.util.ImageManager

internal class BitmapLoadedConsumer(private val activity: ImagePopupActivity, private val view: FLMediaView) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap) {
        view.setBitmap(bitmap)
        activity.popupLayout?.show()
        val requestBuilder = ImageManager.createRequestBuilder(view.context)
        // The loaded bitmap serves as placeholder with no fade, so the swap to the full image is
        // not visible.
        requestBuilder.placeholder(BitmapDrawable(activity.resources, bitmap))
        requestBuilder.noFade()
        val request = requestBuilder.load(activity.imageUrl)
        if (activity.imageUrl != null) {
            request.into(view)
        }
    }
}
