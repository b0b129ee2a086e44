/*
 * Creates a web ad session from the loaded ad view's web view and sets it as that view's
 * impression callback.
 */
package flipboard.gui

import app.mediacontrol.WebAdSession

internal class WebViewCaptureAction(private val owner: MraidLoadedAction) : () -> Unit {
    override fun invoke() {
        val adView = owner.adView

        MraidAdItemView.setImpressionCallback(adView, WebAdSession.create(MraidAdItemView.getMraidViewOf(adView).webView))
    }
}
