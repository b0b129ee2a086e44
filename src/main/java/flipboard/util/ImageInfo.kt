/*
 * Wraps a ValidImage as an ImageSource. The largest URL, original size, dominant colours, focus
 * point and still flag are copied once at construction, so the getters return those snapshots.
 * Only bestFitUrl keeps consulting the wrapped image, passing the display's x and y DPI along with
 * the requested size.
 */
package flipboard.util

import android.graphics.PointF
import app.util.DisplayUtils
import flipboard.model.ValidImage

internal class ImageInfo(private val mImage: ValidImage) : ImageSource() {
    private val mUrlLargest: String
    private val mWidthLargest: Int
    private val mHeightLargest: Int
    private val mDominantColors: IntArray?
    private val mFocusedPoint: PointF?
    private val mIsStill: Boolean

    init {
        this.mUrlLargest = mImage.largestAvailableUrl
        this.mWidthLargest = mImage.originalWidth
        this.mHeightLargest = mImage.originalHeight
        this.mDominantColors = mImage.dominantColors
        val focus = mImage.focus
        // A missing focus yields a null point, not a default position.
        this.mFocusedPoint = if (focus != null) PointF(focus.x, focus.y) else null
        this.mIsStill = mImage.isStill
    }

    override fun dominantColors(): IntArray? {
        return mDominantColors
    }

    override fun focusPoint(): PointF? {
        return mFocusedPoint
    }

    override fun url(): String {
        return mUrlLargest
    }

    override fun height(): Int {
        return mHeightLargest
    }

    override fun width(): Int {
        return mWidthLargest
    }

    override fun isStill(): Boolean {
        return mIsStill
    }

    override fun bestFitUrl(width: Int, height: Int): String {
        val dm = DisplayUtils.displayMetrics
        return mImage.getBestFitUrl(width, height, dm.xdpi, dm.ydpi)
    }
}
