/*
 * Slides the content sheet and the create button up from below their resting positions to 0, each
 * over 300 ms with deceleration.
 */
package flipboard.createMagazine

import android.view.animation.DecelerateInterpolator

internal class EnterAnimationRunnable(val activity: CreateCustomMagazineActivity) : Runnable {

    override fun run() {
        with(activity.contentSheetView) {
            // The sheet starts below by its own height plus the button's height, e.g. 800 + 120 =
            // 920 px, so it clears the button.
            translationY = height.toFloat() + activity.createButton.height
            animate().translationY(0f).setInterpolator(DecelerateInterpolator()).setDuration(300)
        }
        activity.createButton.apply {
            translationY = activity.createButton.height.toFloat()
            animate().translationY(0f).setInterpolator(DecelerateInterpolator()).setDuration(300)
        }
    }
}
