/*
 * When the close animation ends, empties the expand container, detaches it from its parent, then
 * fires the view's closed callback; the container must still sit in a ViewGroup, or the parent
 * cast throws.
 */
package flipboard.mraid

import android.view.ViewGroup
import android.view.animation.Animation

/**
 * Close animation listener
 */
class CloseAnimationListener internal constructor(internal val closeBridge: CollapseSnapshotRunnable) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        closeBridge.owner.mraidView.expandContainer.removeAllViews()
        (closeBridge.owner.mraidView.expandContainer.parent as ViewGroup).removeView(closeBridge.owner.mraidView.expandContainer)
        closeBridge.owner.mraidView.mraidViewClosed()
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
