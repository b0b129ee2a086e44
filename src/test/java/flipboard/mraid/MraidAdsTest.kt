package flipboard.mraid

import android.support.v7.widget.RecyclerView
import app.feed.AdMraidPackage
import app.feed.FeedAdapter
import flipboard.gui.MraidAdItemView
import flipboard.testing.PackageFeedAdsTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 87 (rich media): flint answers the package feed of home with a 300x250 MRAID ad; its row shows the ad's HTML in
 * the MRAID container, the mraid script put in front of it; the ad's call to open a link (through the script's
 * bridge) reports the click and opens the link.
 */
@RunWith(RobolectricTestRunner::class)
class MraidAdsTest : PackageFeedAdsTest() {
    override fun ad() = """{"ad_id":8701,"ad_type":"native","impression_value":"imp-8701","click_value":"click-8701",
        "click_tracking_urls":["$ads/mraid/click"],"item":{"type":"mraid","id":"mraid-8701","size":{"width":300,"height":250},
        "script":"<div id='ad' onclick=\"mraid.open('https://ads.example/kayaks')\">Kayaks</div>"}}"""

    @Test
    fun anMraidAdShowsItsHtmlWithTheMraidScriptAndItsOpenCallReportsTheClickAndOpensTheLink() {
        val home = openHome()
        waitUntil("the package feed") { find(RecyclerView::class.java, home.window.decorView) != null }
        val feed = find(RecyclerView::class.java, home.window.decorView)!!.adapter as FeedAdapter
        waitUntil("the MRAID ad in the feed", { calls to feed.getItemsSnapshot().map { it.javaClass.simpleName } }) {
            feed.getItemsSnapshot().any { it is AdMraidPackage }
        }
        val adView = (feed.getItemsSnapshot().first { it is AdMraidPackage } as AdMraidPackage).adHolder.adView as MraidAdItemView

        val webView = adView.getAdView().webView
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("<div id='ad'") && html.contains("window.mraid") &&
                html.indexOf("window.mraid") < html.indexOf("<div id='ad'"))

        // the ad's script: mraid.open(url) calls the bridge
        val bridge = shadowOf(webView).getJavascriptInterface("FlipboardMRAIDBridge")
        bridge.javaClass.getMethod("open", String::class.java).invoke(bridge, "https://ads.example/kayaks")
        waitUntil("the ad's click tracking", { calls }) { "/mraid/click" in calls }
        assertOpened(home, "https://ads.example/kayaks")
        assertEquals(1, calls.count { it == "/mraid/click" })
    }
}
