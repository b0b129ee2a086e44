/*
 * A Picasso transformation that scales a bitmap to fill a target box and crops it around a focus
 * point. First a target size is derived from the requested size and the source. Then the larger of
 * the two axis scales is applied so the image covers the box. Only the axis that overflows is
 * shifted toward the focus, clamped so no gap shows at the edges. The source is recycled whenever
 * a new bitmap is returned.
 */
package flipboard.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.RectF
import com.squareup.picasso.Transformation

/**
 * Crops to the given size and lets you specify the fraction of the width/height where to focus the crop.
 */
class FocusedCropTransformation(private val width: Int, private val height: Int, private val focus: PointF) : Transformation {

  override fun transform(source: Bitmap): Bitmap {
    // A zero width or height would give an empty target, so it is rejected before any scaling.
    if (width == 0 || height == 0) {
      throw IllegalArgumentException("width or height should not be zero!")
    }

    var scaledWidth: Int = 0
    var scaledHeight: Int = 0
    // A source larger than the request on both axes is cropped at the requested size. Otherwise
    // the request is shrunk, keeping its aspect ratio, until it fits inside the source. Example: a
    // 200x100 request on a 100x100 source gives scale 2 and a 100x50 target.
    if (source.width > width && source.height > height) {
      scaledWidth = width
      scaledHeight = height
    } else {
      val scale = Math.max(width.toFloat() / source.width, height.toFloat() / source.height)
      scaledWidth = (width / scale).toInt()
      scaledHeight = (height / scale).toInt()
    }

    //check for dimension errors
    val scaleX = scaledWidth.toFloat() / source.width
    val scaleY = scaledHeight.toFloat() / source.height
    // Non-positive sizes are only reported here; the check that follows then returns the source
    // untouched.
    if (scaledWidth <= 0 || scaledHeight <= 0) {
      reportException(IllegalStateException("Bad size in focused cropping"),
        "Key: " + key() + ", scaled size: " + scaledWidth + "x" + scaledHeight +
          ". Source size: " + source.width + "x" + source.height)
    }
    // Equal axis scales mean the aspect ratio already matches, so the source is returned as is and
    // is not recycled.
    if (scaleX == scaleY || scaledWidth <= 0 || scaledHeight <= 0) {
      return source
    }

    // A null source config falls back to RGB_565.
    val bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, source.config ?: Bitmap.Config.RGB_565)
    // Using the larger scale makes the drawn image cover the target on both axes, so overflow
    // remains on only one axis.
    val scale = Math.max(scaleX, scaleY)

    // Compute the left/top offset for drawing the bitmap into the scaled size
    var left = 0f
    var top = 0f
    var scaledBitmapWidth = scaledWidth.toFloat()
    var scaledBitmapHeight = scaledHeight.toFloat()

    // Only the overflowing axis gets an offset; the other axis keeps its target size and a zero
    // offset. Example: a 100x100 source drawn into a 100x50 target with focus y 0.5 is drawn 100
    // tall with top at -25, which centers the crop.
    if (scaleX < scaleY) {
      scaledBitmapWidth = scale * source.width
      val left2ScaledBitmapCenterX = focus.x * scaledBitmapWidth
      left = computeCropOffsetX(scaledWidth, scaledBitmapWidth, left2ScaledBitmapCenterX)
    } else {
      scaledBitmapHeight = scale * source.height
      val top2ScaledBitmapCenterY = focus.y * scaledBitmapHeight
      top = computeCropOffsetY(scaledHeight, scaledBitmapHeight, top2ScaledBitmapCenterY)
    }

    val targetRect = RectF(left, top, left + scaledBitmapWidth, top + scaledBitmapHeight)
    val canvas = Canvas(bitmap)
    canvas.drawBitmap(source, null, targetRect, null)
    // The source is recycled once it has been drawn, because a new bitmap is returned in its
    // place.
    source.recycle()

    return bitmap
  }

  /**
   * The key combines the size and the focus, so differently focused crops of one image are kept
   * apart.
   */
  override fun key(): String {
    return "${width}x$height-focus-$focus"
  }

  /**
   * Returns the left offset that puts the focus at the target's center, clamped so the image
   * leaves no gap. It is 0 when the focus lies within half the target of the left edge, and size -
   * scaledSize when it lies within half of the right edge. half uses integer division, so a size
   * of 101 gives 50.
   */
  private fun computeCropOffsetX(size: Int, scaledSize: Float, offsetX: Float): Float {
    val half = (size / 2).toFloat()
    return when {
      offsetX <= half -> 0.0f
      scaledSize - offsetX <= half -> size - scaledSize
      else -> half - offsetX
    }
  }

  /**
   * Applies the same rule as computeCropOffsetX to the vertical axis.
   */
  private fun computeCropOffsetY(size: Int, scaledSize: Float, offsetY: Float): Float {
    val half = (size / 2).toFloat()
    return when {
      offsetY <= half -> 0.0f
      scaledSize - offsetY <= half -> size - scaledSize
      else -> half - offsetY
    }
  }
}
