/*
 * Stops the image view's drawable animation when a flip event arrives, but only if the current
 * drawable is Animatable. Other drawables, and a null drawable, are left alone.
 */
package flipboard.gui

import android.graphics.drawable.Animatable
import android.widget.ImageView
import flipboard.app.flip.AppEvents
import io.reactivex.functions.Consumer

internal class StopAnimationConsumer(private val imageView: ImageView) : Consumer<AppEvents.FlipEvent> {
    @Throws(Exception::class)
    override fun accept(flipEvent: AppEvents.FlipEvent) {
        val d = imageView.drawable
        if (d is Animatable) {
            (d as Animatable).stop()
        }
    }
}
