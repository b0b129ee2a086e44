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
import flipboard.activities.VideoActivity
import flipboard.testing.PackageFeedAdsTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * Job 88: the package feed of home asks flint for an ad; a VAST video ad is shown in the persistent video player
 * floating over the feed (the widest mp4 of its VAST) and placed in the feed; its call to action, and a tap on the
 * video opened full screen, report the VAST's click tracking and open its click-through.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [flipboard.util.VideoAndWebPagesTest.PreparingVideoView::class])
class VideoAdsTest : PackageFeedAdsTest() {
    override fun ad() = """{"ad_id":8801,"ad_type":"video","impression_value":"imp-8801","click_value":"click-8801",
        "item":{"type":"video","id":"vast-8801","title":"Trail shoes in motion","cta_text":"Shop now","service":"flipboard","vast":{"ad":{
        "Impression":["$ads/vast/impression"],"Creatives":[{"Linear":{"Duration":"00:00:15","MediaFiles":[
        {"type":"video/mp4","uri":"$ads/vast/640.mp4","width":640,"height":360},
        {"type":"video/mp4","uri":"$ads/vast/1280.mp4","width":1280,"height":720},
        {"type":"video/webm","uri":"$ads/vast/1920.webm","width":1920,"height":1080}],
        "VideoClicks":{"ClickThrough":"https://ads.example/trail-shoes","ClickTracking":["$ads/vast/click"]}}}]}}}}"""

    @Test
    fun aVastAdPlaysItsWidestMp4OverTheFeedAndItsTapsReportTheClickAndOpenTheClickThrough() {
        // on Wi-Fi: videos autoplay
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val home = openHome()
        val root = home.window.decorView

        waitUntil("the video ad's player over the feed", { calls }) { find(PersistentVideoAdView::class.java, root) != null }
        val player = find(PersistentVideoAdView::class.java, root)!!
        assertEquals("$ads/vast/1280.mp4", player.videoUrl)
        val feed = find(RecyclerView::class.java, root)!!.adapter as FeedAdapter
        waitUntil("the video ad in the feed", { feed.getItemsSnapshot().map { it.javaClass.simpleName } }) {
            feed.getItemsSnapshot().any { it is VideoAdViewHolderItem }
        }

        // the reader scrolls the feed down to the ad's player and taps there
        val list = find(RecyclerView::class.java, root)!!
        val shown = { (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<PersistentVideoAdView>()
                .firstOrNull { it.findViewById<View>(R.id.persistent_video_ad_cta).let { cta -> android.graphics.Rect().let { r -> cta.getGlobalVisibleRect(r) && r.height() == cta.height } } } }
        waitUntil("the ad's player scrolled to") { shown() != null || false.also { flipboard.AppProcess.drag(home, list, -1); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) } } // the feed still
        flipboard.AppProcess.tap(home, shown()!!.findViewById(R.id.persistent_video_ad_cta))
        assertClickReported(home, 1)

        // a tap on the video opens it full screen, where a tap is the ad's click too
        flipboard.AppProcess.tap(home, shown()!!.findViewById(R.id.persistent_video_ad_video_container))
        val fullScreen = shadowOf(home).nextStartedActivity
        assertEquals("$ads/vast/1280.mp4", fullScreen.getStringExtra("video_url"))
        val video = Robolectric.buildActivity(VideoActivity::class.java, fullScreen).setup().get()
        flipboard.AppProcess.tap(video, video.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertClickReported(video, 2)
    }

    private fun assertClickReported(screen: Activity, times: Int) {
        waitUntil("the VAST click tracking", { calls }) { calls.count { it == "/vast/click" } == times }
        assertOpened(screen, "https://ads.example/trail-shoes")
    }
}
