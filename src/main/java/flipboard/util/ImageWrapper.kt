package flipboard.util

import android.graphics.PointF
import flipboard.model.Image

/** An [ImageSource] over the server's [Image] model. */
internal class ImageWrapper(private val image: Image) : ImageSource() {

    override fun dominantColors(): IntArray? = image.dominantColors

    override fun focusPoint(): PointF? = image.focus

    override fun url(): String? = image.largestAvailableUrl

    override fun height(): Int = image.original_height

    override fun width(): Int = image.original_width

    override fun isStill(): Boolean = image.isStill()

    /** [Image.getBestFitUrl] takes the view size in pixels and weighs it by the screen's density itself. */
    override fun bestFitUrl(width: Int, height: Int): String? = image.getBestFitUrl(width, height)
}
