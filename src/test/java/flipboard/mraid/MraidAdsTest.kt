package flipboard.mraid

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.feed.AdMraidPackage
import app.feed.FeedAdapter
import com.sun.net.httpserver.HttpServer
import flipboard.gui.MraidAdItemView
import flipboard.gui.board.HomeCarouselActivity
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Job 87 (rich media): flint answers the package feed of home with a 300x250 MRAID ad; its row shows the ad's HTML in
 * the MRAID container, the mraid script put in front of it; the ad's call to open a link (through the script's
 * bridge) reports the click and opens the link.
 */
@RunWith(RobolectricTestRunner::class)
class MraidAdsTest : SignedInReaderTest() {
    private val calls = CopyOnWriteArrayList<String>()

    /** The ad server: answers every query with one MRAID ad, and keeps the paths it was asked for. */
    private val adServer: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            calls.add(exchange.requestURI.path)
            val answer = """{"success":true,"code":200,"ads":[{"ad_id":8701,"ad_type":"native","impression_value":"imp-8701",
                "click_value":"click-8701","click_tracking_urls":["$ads/mraid/click"],"item":{"type":"mraid","id":"mraid-8701",
                "size":{"width":300,"height":250},"script":"<div id='ad' onclick=\"mraid.open('https://ads.example/kayaks')\">Kayaks</div>"}}]}"""
                    .toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }
    private val ads: String get() = "http://127.0.0.1:${adServer.address.port}"

    @After
    fun stopAdServer() = adServer.stop(0)

    private fun feedOf(view: View): RecyclerView? = view as? RecyclerView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().mapNotNull { feedOf(group.getChildAt(it)) }.firstOrNull() }

    @Test
    fun anMraidAdShowsItsHtmlWithTheMraidScriptAndItsOpenCallReportsTheClickAndOpensTheLink() {
        FlipboardManager.instance.prefs.edit().putString("adserver_baseurl", "$ads/")
                .putBoolean("pref_key_enable_report_bug", true).putString("pref_key_ngl_experiment_override", "1").commit()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java,
                HomeCarouselActivity.createIntent(FlipboardManager.instance.appContext, "test")).setup().get()
        waitUntil("the package feed") { feedOf(home.window.decorView) != null }
        val feed = feedOf(home.window.decorView)!!.adapter as FeedAdapter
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
        val opened = shadowOf(home).nextStartedActivity
        val extras = opened?.extras
        assertTrue("$opened", opened?.dataString == "https://ads.example/kayaks" ||
                extras?.keySet().orEmpty().any { extras?.get(it)?.toString() == "https://ads.example/kayaks" })
        assertEquals(1, calls.count { it == "/mraid/click" })
    }
}
