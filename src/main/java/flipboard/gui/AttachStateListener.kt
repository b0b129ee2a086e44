/*
 * Ties a video player's lifetime to a view's window attachment: attaching initializes the parent
 * controller's player, and detaching releases it.
 */
package flipboard.gui

import android.view.View

class AttachStateListener internal constructor(private val parent: VideoPlayerController) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {
        parent.initializePlayer()
    }

    override fun onViewDetachedFromWindow(view: View) {
        parent.releasePlayer()
    }
}
