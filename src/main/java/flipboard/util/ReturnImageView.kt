/*
 * An Rx map step that discards the loaded drawable and emits the image view captured at
 * construction.
 */
package flipboard.util

import android.graphics.drawable.Drawable
import android.widget.ImageView
import io.reactivex.functions.Function

internal class ReturnImageView(private val view: ImageView) : Function<Drawable, ImageView> {

    override fun apply(unused: Drawable): ImageView =
        view
}
