/*
 * Puts a loaded drawable into the image view and, for animated drawables, decides whether to start
 * playback. When the request has a media view, that view's animating flag decides. The nearest
 * ChildHostView ancestor is also marked dirty, and download progress is set to 1. Without a media
 * view, playback defaults to on. In either case an animation starts only if the view is visible on
 * screen.
 */
package flipboard.util

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.util.findAncestorOfType
import app.util.isVisibleOnScreen
import flipboard.app.flip.ChildHostView
import io.reactivex.functions.Consumer

internal class ImageDrawableConsumer(
    private val mediaHost: ImageManager.ImageRequestImpl,
    private val url: String,
    private val imageView: ImageView
) : Consumer<Drawable> {
    override fun accept(drawable: Drawable) {
        ImageManager.gifLoadingConfig.debug("Got result for url: %s", url)
        imageView.setImageDrawable(drawable)
        if (drawable is Animatable) {
            var animating = true
            val mediaView = mediaHost.mediaView
            if (mediaView != null) {
                animating = mediaView.isAnimating
                mediaView.findAncestorOfType(ChildHostView::class.java)
                    ?.markDirty()
                mediaView.setDownloadProgress(1f)
            }
            if (animating && imageView.isVisibleOnScreen()) {
                drawable.start()
            }
        }
    }
}
