package flipboard.gui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.feed.FeedAdapter
import app.feed.VideoAdViewHolderItem
import app.resources.R
import com.sun.net.httpserver.HttpServer
import flipboard.activities.VideoActivity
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
import org.robolectric.shadows.ShadowNetworkInfo
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Job 88: the package feed of home asks flint for an ad; a VAST video ad is shown in the persistent video player
 * floating over the feed (the widest mp4 of its VAST) and placed in the feed; its call to action, and a tap on the
 * video opened full screen, report the VAST's click tracking and open its click-through.
 */
@RunWith(RobolectricTestRunner::class)
class VideoAdsTest : SignedInReaderTest() {
    private val calls = CopyOnWriteArrayList<String>()

    /** The ad server: answers every query with one VAST video ad, and keeps the paths it was asked for. */
    private val adServer: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            calls.add(exchange.requestURI.path)
            val answer = """{"success":true,"code":200,"ads":[${videoAd(8801)}]}""".toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }
    private val ads: String get() = "http://127.0.0.1:${adServer.address.port}"

    @After
    fun stopAdServer() = adServer.stop(0)

    private fun videoAd(id: Int) = """{"ad_id":$id,"ad_type":"video","impression_value":"imp-$id","click_value":"click-$id",
        "item":{"type":"video","id":"vast-$id","title":"Trail shoes in motion","cta_text":"Shop now","service":"flipboard","vast":{"ad":{
        "Impression":["$ads/vast/impression"],"Creatives":[{"Linear":{"Duration":"00:00:15","MediaFiles":[
        {"type":"video/mp4","uri":"$ads/vast/640.mp4","width":640,"height":360},
        {"type":"video/mp4","uri":"$ads/vast/1280.mp4","width":1280,"height":720},
        {"type":"video/webm","uri":"$ads/vast/1920.webm","width":1920,"height":1080}],
        "VideoClicks":{"ClickThrough":"https://ads.example/trail-shoes","ClickTracking":["$ads/vast/click"]}}}]}}}}"""

    private fun <T : View> find(type: Class<T>, view: View): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(type, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun aVastAdPlaysItsWidestMp4OverTheFeedAndItsTapsReportTheClickAndOpenTheClickThrough() {
        // the package feed on home (the experiment's variant forced, as the debug settings allow), on Wi-Fi: videos autoplay
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        FlipboardManager.instance.prefs.edit().putString("adserver_baseurl", "$ads/")
                .putBoolean("pref_key_enable_report_bug", true).putString("pref_key_ngl_experiment_override", "1").commit()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java,
                HomeCarouselActivity.createIntent(FlipboardManager.instance.appContext, "test")).setup().get()
        val root = home.window.decorView

        waitUntil("the video ad's player over the feed", { calls }) { find(PersistentVideoAdView::class.java, root) != null }
        val player = find(PersistentVideoAdView::class.java, root)!!
        assertEquals("$ads/vast/1280.mp4", player.videoUrl)
        val feed = find(RecyclerView::class.java, root)!!.adapter as FeedAdapter
        waitUntil("the video ad in the feed", { feed.getItemsSnapshot().map { it.javaClass.simpleName } }) {
            feed.getItemsSnapshot().any { it is VideoAdViewHolderItem }
        }

        player.findViewById<View>(R.id.persistent_video_ad_cta).performClick()
        assertClickReported(home, 1)

        // a tap on the video opens it full screen, where a tap is the ad's click too
        player.findViewById<View>(R.id.persistent_video_ad_video_container).performClick()
        val fullScreen = shadowOf(home).nextStartedActivity
        assertEquals("$ads/vast/1280.mp4", fullScreen.getStringExtra("video_url"))
        val video = Robolectric.buildActivity(VideoActivity::class.java, fullScreen).setup().get()
        video.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        assertClickReported(video, 2)
    }

    private fun assertClickReported(screen: Activity, times: Int) {
        waitUntil("the VAST click tracking", { calls }) { calls.count { it == "/vast/click" } == times }
        val opened = shadowOf(screen).nextStartedActivity
        val extras = opened?.extras
        assertTrue("$opened", opened?.dataString == "https://ads.example/trail-shoes" ||
                extras?.keySet().orEmpty().any { extras?.get(it)?.toString() == "https://ads.example/trail-shoes" })
    }
}
