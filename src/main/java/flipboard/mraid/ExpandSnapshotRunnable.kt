package flipboard.mraid

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout

/** The ad asked to expand: its web view moves into a full-screen container on top of the activity, with a close button. */
internal class ExpandSnapshotRunnable(val owner: MraidView.JsBridge) : Runnable {
    override fun run() {
        val mraidView = owner.mraidView
        val activity = mraidView.context as? Activity ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val webView = mraidView.webView
        (webView.parent as? ViewGroup)?.removeView(webView)
        val container = mraidView.expandContainer
        container.addView(webView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
        owner.layoutCloseButton(container)
        content.addView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mraidView.visibilityController.setState(MraidView.ViewState.EXPANDED)
        mraidView.mraidViewExpanded()
    }
}
