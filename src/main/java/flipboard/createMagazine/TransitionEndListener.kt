/*
 * When the animation ends, finishes the activity without animation and passes 0, 0 so that no
 * window transition plays either.
 */
package flipboard.createMagazine

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class TransitionEndListener(val activity: CreateCustomMagazineActivity) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        activity.finishWithoutAnimation()
        activity.overridePendingTransition(0, 0)
    }
}
