/*
 * Animates a decoded movie as a drawable: each draw picks the frame from the time elapsed since
 * creation, scales it to the bounds and, when the movie has a duration, schedules the next redraw
 * one frame delay later.
 */
package flipboard.gui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Movie
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * Plays a decoded animated GIF ([Movie]) in a loop, scaled to the drawable's bounds; each drawn frame schedules
 * the next redraw.
 */
class MovieDrawable(private val movie: Movie) : Drawable() {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * Uptime is the animation clock, so changes to the wall clock don't move the frame.
     */
    private val startTime = SystemClock.uptimeMillis()
    private val invalidator = InvalidateRunnable(this)

    override fun draw(canvas: Canvas) {
        val duration = movie.duration()
        val elapsed = SystemClock.uptimeMillis() - startTime
        // The remainder makes it loop: with a 1000 ms movie, 2350 ms after creation shows time
        // 350. A zero duration pins the first frame.
        movie.setTime(if (duration > 0) (elapsed % duration).toInt() else 0)

        val bounds = bounds
        val movieWidth = movie.width()
        val movieHeight = movie.height()
        val saveCount = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        // A movie with no width or height is drawn unscaled, avoiding a division by zero.
        if (movieWidth > 0 && movieHeight > 0) {
            canvas.scale(bounds.width().toFloat() / movieWidth, bounds.height().toFloat() / movieHeight)
        }
        movie.draw(canvas, 0f, 0f, paint)
        canvas.restoreToCount(saveCount)

        if (duration > 0) {
            // Unscheduling first keeps one pending redraw at a time, however often draw runs.
            unscheduleSelf(invalidator)
            scheduleSelf(invalidator, SystemClock.uptimeMillis() + FRAME_DELAY_MS)
        }
    }

    override fun getIntrinsicWidth(): Int = movie.width()

    override fun getIntrinsicHeight(): Int = movie.height()

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Suppress("OverridingDeprecatedMember")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        /** About 60 frames a second. */
        const val FRAME_DELAY_MS = 16L
    }
}

/** The GIF drawable under the name the movie decoder uses: [MovieDrawable]. */
typealias BadgeDrawable = MovieDrawable
