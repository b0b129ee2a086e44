/*
 * Eases the floater offset from startValue down to zero as the animation runs and pushes each
 * value to the floater. For example, a start of 200 at fraction 0.25 gives 150.
 */
package flipboard.gui

import android.animation.ValueAnimator

internal class ProgressAnimatorListener(private val owner: FloaterDismissHandler, private val startValue: Float, private val updater: Floater<*>) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        owner.coordinator.floaterOffset = startValue * (1f - valueAnimator.animatedFraction)
        updater.setProgress(owner.coordinator.floaterOffset)
    }
}
