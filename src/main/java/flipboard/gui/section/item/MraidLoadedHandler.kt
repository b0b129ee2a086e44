/*
 * After MRAID content loads, creates a WebAdSession on the ad's web view if the item's ad is
 * opensdk_preembedded, then calls the owner's onMraidViewLoaded callback if set.
 */
package flipboard.gui.section.item

import app.mediacontrol.WebAdSession
import flipboard.gui.MraidAdItemView
import flipboard.service.FlipboardManager

internal class MraidLoadedHandler(private val owner: MraidAdItemView) : () -> Unit {
    override fun invoke() {
        // create verification session immediately after loading mraid content
        owner.feedItem.flintAd?.let {
            if (it.opensdk_preembedded) {
                // Session creation waits for FlipboardManager to be ready, so onMraidViewLoaded
                // can run before adSession is assigned.
                FlipboardManager.instance.runWhenReady {
                    owner.adSession = WebAdSession.create(owner.getAdView().webView)
                }
            }
        }
        owner.onMraidViewLoaded?.invoke()
    }
}
