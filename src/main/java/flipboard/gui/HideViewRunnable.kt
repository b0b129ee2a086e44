/*
 * Hides the controller's play icon and resets its alpha so it is opaque when next shown.
 */
package flipboard.gui

import android.view.View

internal class HideViewRunnable(private val owner: VideoPlayerController) : Runnable {
    override fun run() {
        owner.playIcon.visibility = View.GONE
        // Restore full opacity.
        owner.playIcon.alpha = 1f
    }
}
