/*
 * Once the fade-out animation ends, marks the controller invisible, so isShowing() then reports
 * false.
 */
package app.mediacontrol

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideAnimatorListener(private val controller: MediaController2) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        controller.visibility = View.INVISIBLE
    }
}
