/*
 * When a fade-out ends, puts the new recommendation into the row and fades it back in.
 */
package flipboard.gui.community

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.animation.AccelerateDecelerateInterpolator
import flipboard.service.Section

internal class FadeInAnimatorListener(
        val recommendationItem: Section.ContributorItem,
        val itemView: FollowDiscoveryListItemView
): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        itemView.setItem(recommendationItem)
        // Fades back to full opacity over 300 ms after a 500 ms delay. Clearing the listener stops
        // this callback from firing again when the fade-in ends.
        itemView.animate().alpha(1.0f).setDuration(300L).setInterpolator(AccelerateDecelerateInterpolator()).setListener(null).setStartDelay(500L).start()
    }
}
