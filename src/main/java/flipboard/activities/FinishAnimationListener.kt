package flipboard.activities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Finishes the login screen once its content has slid out. */
internal class FinishAnimationListener(private val activity: AccountLoginActivity) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        activity.finishWithoutAnimation()
    }
}
