/*
 * Animates a ProgressBar toward each progress value the web view reports, rather than setting it
 * in one jump.
 */
package flipboard.activities

import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.ProgressBar
import flipboard.gui.BaseWebChromeClient

/**
 * Manages showing progress *in the UI*.
 */
class ProgressWebChromeClient(val progressBar: ProgressBar) : BaseWebChromeClient() {

    /**
     * A single ProgressResetListener, given this client, is shared by every animation started
     * below.
     */
    private val progressListener = ProgressResetListener(this)

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        val progress = newProgress
        // Each report starts a new 100 ms decelerating animation from the bar's current progress
        // to the new value, for example from 40 to 70.
        val animation = ObjectAnimator.ofInt(progressBar, "progress", progress)
        animation.duration = 100
        animation.interpolator = DecelerateInterpolator()
        animation.addListener(progressListener)
        animation.start()
    }
}
