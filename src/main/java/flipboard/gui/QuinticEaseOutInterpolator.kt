/*
 * Computes 1 + (t − 1)^5, so 0 gives 0, 0.5 gives 0.96875 and 1 gives 1.
 */
package flipboard.gui

import android.view.animation.Interpolator

/**
 * A basic quintic ease-out interpolator
 */
internal object QuinticEaseOutInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        val f = input - 1.0f
        return f * f * f * f * f + 1.0f
    }
}
