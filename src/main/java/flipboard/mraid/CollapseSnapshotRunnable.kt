package flipboard.mraid

import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.RelativeLayout

/**
 * The ad asked to close: an expanded ad fades out and its web view goes back into the ad view
 * ([CloseAnimationListener] removes the container); an ad in place is closed.
 */
internal class CollapseSnapshotRunnable(val owner: MraidView.JsBridge) : Runnable {
    override fun run() {
        val mraidView = owner.mraidView
        if (mraidView.state == MraidView.ViewState.EXPANDED) {
            val webView = mraidView.webView
            (webView.parent as? ViewGroup)?.removeView(webView)
            mraidView.addView(webView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
            mraidView.state = MraidView.ViewState.DEFAULT
            mraidView.visibilityController.setState(mraidView.state)
            val fadeOut = AlphaAnimation(1f, 0f)
            fadeOut.duration = 200
            fadeOut.setAnimationListener(CloseAnimationListener(this))
            mraidView.expandContainer.startAnimation(fadeOut)
        } else {
            mraidView.state = MraidView.ViewState.HIDDEN
            mraidView.visibilityController.setState(mraidView.state)
            mraidView.mraidViewClosed()
        }
    }
}
