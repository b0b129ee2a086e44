/*
 * Slides the login content in from below: it is first offset by its own height, then animated back
 * to zero over 300 ms with deceleration.
 */
package flipboard.activities

import android.view.animation.DecelerateInterpolator

internal class ContentSlideInRunnable(private val activity: AccountLoginActivity) : Runnable {
    override fun run() {
        // Before layout the height is 0, so the slide would not show.
        activity.contentLayout.translationY = activity.contentLayout.height.toFloat()
        activity.contentLayout.animate()
                .translationY(0f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(300L)
    }
}
