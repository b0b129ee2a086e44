package flipboard.gui

import app.mediacontrol.WebAdSession

private class WebViewCaptureAction(private val owner: MraidLoadedAction) : () -> Unit {
    override fun invoke() {
        val adView = owner.adView

        MraidAdItemView.setImpressionCallback(adView, WebAdSession.factory.create(MraidAdItemView.getMraidViewOf(adView).webView))
    }
}
