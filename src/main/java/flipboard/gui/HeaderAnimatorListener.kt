/*
 * When a header animation ends, clears the view's elevation and hides and disables the view if it
 * has scrolled fully off. It then always runs the coordinator's dismiss action.
 */
package flipboard.gui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.view.View
import flipboard.flip.ViewTreeUtil

class HeaderAnimatorListener(private val owner: FloaterDismissHandler, private val animatedView: View) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Elevation exists only from Lollipop on, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animatedView.elevation = 0f
        }
        // Fully off means translationY is at or below baseTranslationY minus the height; for
        // example, height 100 with base 0 needs -100 or less.
        if (animatedView.translationY <= -animatedView.height.toFloat() + owner.coordinator.baseTranslationY) {
            // Fully scrolled out of view: disable and hide it
            ViewTreeUtil.setEnabledRecursive(animatedView, false)
            animatedView.visibility = View.INVISIBLE
        }
        owner.coordinator.dismissAction.invoke()
    }
}
