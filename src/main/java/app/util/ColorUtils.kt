package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.support.v4.graphics.drawable.DrawableCompat
import android.util.LruCache

/**
 * Methods for manipulating [Int] colors.
 */
object ColorUtils {
  private val filterCache = LruCache<Int, ColorFilter>(30)

  @JvmStatic
  fun withAlpha(color: Int, alpha: Float): Int = Color.argb(
      (Color.alpha(color) * alpha + 0.5f).toInt().coerceIn(0, 255),
      Color.red(color),
      Color.green(color),
      Color.blue(color)
  )

  @JvmStatic
  fun tint(drawable: Drawable, color: Int): Drawable {
    val tinted = DrawableCompat.wrap(drawable).mutate()
    DrawableCompat.setTint(tinted, color)
    return tinted
  }

  @JvmStatic
  fun getColorFilter(context: Context, color: Int) = context.getColorCompat(color).let {
    createColorFilter(it)
  }

  /**
   * Create a colour filter which can be applied to views or drawables.
   *
   * @param filter The [Int] to use as the filter.
   */
  @JvmStatic
  fun createColorFilter(filter: Int): ColorFilter {
    var colorFilter = filterCache[filter]
    if (colorFilter == null) {
      colorFilter = ColorMatrixColorFilter(floatArrayOf(
          /* R -> */ 0f, 0f, 0f, 0f, Color.red(filter).toFloat(),
          /* G -> */ 0f, 0f, 0f, 0f, Color.green(filter).toFloat(),
          /* B -> */ 0f, 0f, 0f, 0f, Color.blue(filter).toFloat(),
          /* A -> */ 0f, 0f, 0f, Color.alpha(filter) / 255f, 0f
      ))
      filterCache.put(filter, colorFilter)
    }
    return colorFilter
  }

  /**
   * Parses a [String] to a [Color].
   *
   * @param colorString The [String] to parse.
   * @return The parsed [Color].
   *
   * @see [Color.parseColor]
   */
  @JvmStatic
  fun parseColorOrBlack(colorString: String?): Int {
    try {
      return Color.parseColor("#$colorString")
    } catch (e: IllegalArgumentException) {
      e.printStackTrace()
    }

    return Color.BLACK
  }

  /**
   * Returns [drawable] with a pressed-state ripple of [rippleColor], or [drawable] itself when [rippleColor]
   * is fully transparent.
   * Backfills the ripple with a [StateListDrawable] on older versions.
   */
  fun withRipple(drawable: Drawable?, rippleColor: Int): Drawable? {
    return when {
      rippleColor shr 24 and 0xFF == 0 -> drawable // do nothing when transparent
      Build.VERSION.SDK_INT >= 21 -> RippleDrawable(
          ColorStateList(
              arrayOf(intArrayOf(android.R.attr.state_pressed)),
              intArrayOf(rippleColor)
          ),
          drawable,
          null
      )
      else -> {
        val stateList = StateListDrawable().apply {
          addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(rippleColor))
        }
        if (drawable == null) stateList else LayerDrawable(arrayOf(drawable, stateList))
      }
    }
  }
}
