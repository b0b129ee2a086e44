package flipboard.service

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import flipboard.AppProcess
import flipboard.gui.FLMediaView
import flipboard.gui.section.Group
import flipboard.gui.section.SectionPage
import flipboard.gui.section.SectionViewAdapter
import flipboard.gui.section.item.AdItemView
import flipboard.gui.section.item.NativeAdItemView
import com.sun.net.httpserver.HttpServer
import flipboard.activities.SectionActivity
import flipboard.gui.section.SectionFragment
import flipboard.gui.section.SectionLauncher
import flipboard.testing.SignedInReaderTest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Job 84: a topic's feed asks the ad server (the developer setting adserver_baseurl) for the ads of its pages; the
 * server has none, so the pages hold the topic's stories only. A full-page ad it serves is drawn on its page, a native
 * ad on its own; a finger's tap on either opens the ad's page and reports the click (its click tracking URL).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class FeedAdsTest : SignedInReaderTest() {
    private val adQueries = CopyOnWriteArrayList<String>()

    /** The ads the server answers each feed's queries with ([feed_id] to ads): none unless the test gives some. */
    private val answers = HashMap<String, String>()

    /** The ad server (flint: FlintAdClient's network is made once per process): it keeps what it was asked. */
    private val adServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val body = URLDecoder.decode(String(exchange.requestBody.readBytes()), "UTF-8")
            adQueries.add(exchange.requestURI.path + "?" + body)
            val feed = Regex("feed_id=([^&]*)").find(body)?.groupValues?.get(1)
            val answer = """{"success":true,"code":200,"ads":[${answers[feed].orEmpty()}]}""".toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }

    @After
    fun stopAdServer() = adServer.stop(0)

    private fun open(host: Activity, remoteId: String): SectionActivity {
        SectionLauncher.fromSectionId(remoteId, "topic", null).launch(host, "test")
        return Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun presenter(screen: SectionActivity) = (screen.supportFragmentManager.findFragmentByTag("section") as SectionFragment?)?.sectionPresenter

    /** Lands on the first page of [screen] until a page of [group] comes, shows it and returns its view. */
    private fun show(screen: SectionActivity, group: (Group) -> Boolean): SectionPage {
        val flipView = presenter(screen)!!.flipView
        val groups = { (flipView.adapter as SectionViewAdapter).groups }
        waitUntil("the ad's page", { groups().map { g -> g.items.map { it.type } } }) { presenter(screen)!!.paginator.onPageLanded(0); groups().any(group) }
        flipView.flipTo(groups().indexOfFirst(group), false)
        shadowOf(Looper.getMainLooper()).idle()
        return (0 until flipView.childCount).map { flipView.getChildAt(it) }.filterIsInstance<SectionPage>().first { group(it.group) }
    }

    private fun <T : View> find(type: Class<T>, view: View): T? = if (type.isInstance(view)) type.cast(view) else
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(type, g.getChildAt(it)) } }

    /** A finger's tap on [view] opens [url] and requests the ad's click tracking URL [tracked] on the ad server. */
    private fun tapOpens(screen: SectionActivity, view: View, url: String, tracked: String) {
        AppProcess.tap(screen, view)
        val opened = shadowOf(screen).nextStartedActivity
        assertTrue("$opened", opened?.getStringExtra("detail_open_url") == url)
        waitUntil("the click tracked", { adQueries }) { tracked in adQueries.map { it.substringBefore('?') } }
    }

    @Test
    fun aTopicsFeedAsksForAdsAndWithoutAnyShowsItsStoriesOnly() {
        FlipboardManager.instance.prefs.edit().putString("adserver_baseurl", "http://127.0.0.1:${adServer.address.port}/").commit()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SectionLauncher.fromSectionId("flipboard/topic%2Ftechnology", "topic", "Technology").launch(host, "test")
        val screen = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val pages = { (screen.supportFragmentManager.findFragmentByTag("section") as SectionFragment?)?.sectionPresenter?.groups.orEmpty() }
        waitUntil("the topic's stories in the pages") { pages().any { group -> group.items.any { it.title == "Chip makers race to build smaller transistors" } } }
        waitUntil("the ad query", { adQueries }) { adQueries.any { it.startsWith("/query?") && "feed_id=flipboard/topic%2Ftechnology" in it } }
        assertTrue(pages().none { it.ad != null })

        // a full-page ad: its picture drawn on its page; a tap on its hot spot opens its page and tracks the click
        val flint = "http://127.0.0.1:${adServer.address.port}"
        answers["flipboard/topic%2Fscience"] = """{"ad_id":9001,"ad_type":"full-page","impression_value":"imp-9001",
            "click_tracking_urls":["$flint/clicked/9001"],"assets":[{"width":600,"height":800,"url":"${server.url()}/uploads/bread.png","allowLetterbox":true,
            "hot_spots":[{"id":"all","x":0,"y":0,"width":600,"height":800,"click_url":"https://ads.example/9001","click_value":"click-9001"}]}]}"""
        val science = open(host, "flipboard/topic%2Fscience")
        val adPage = show(science) { it.pageType == Group.PageType.AD }
        val picture = checkNotNull(find(FLMediaView::class.java, adPage)) { "no picture on the ad's page" }
        waitUntil("the ad's picture drawn") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // Picasso hands its pictures on in batches
            ((picture.getChildAt(0) as? ImageView)?.drawable as? BitmapDrawable)?.bitmap?.height == 8 // bread.png, cropped to the page
        }
        assertTrue(picture.isShown && picture.width > 0 && picture.height > 0)
        Bitmap.createBitmap(adPage.width, adPage.height, Bitmap.Config.ARGB_8888).also { adPage.draw(Canvas(it)) }
                .compress(Bitmap.CompressFormat.PNG, 100, java.io.FileOutputStream("/tmp/feedads-fullpage.png"))
        tapOpens(science, find(AdItemView::class.java, adPage)!!, "https://ads.example/9001", "/clicked/9001")

        // a native ad: its own page; a tap opens its page and tracks the click
        answers["flipboard/topic%2Ftravel"] = """{"ad_id":9002,"ad_type":"native","impression_value":"imp-9002","click_value":"click-9002",
            "click_tracking_urls":["$flint/clicked/9002"],"item":{"type":"post","id":"house-9002","title":"Rail passes for the summer",
            "sourceURL":"https://ads.example/9002","service":"flipboard"}}"""
        val travel = open(host, "flipboard/topic%2Ftravel")
        val nativePage = show(travel) { g -> g.items.any { it.isNativeAd } }
        tapOpens(travel, find(NativeAdItemView::class.java, nativePage)!!, "https://ads.example/9002", "/clicked/9002")

        // on a package-feed (NGL) device the section's screen holds its pages itself: they ask flint too
        FlipboardManager.instance.prefs.edit().putBoolean("pref_key_enable_report_bug", true).putString("pref_key_ngl_experiment_override", "1").commit()
        open(host, "flipboard/topic%2Ffood")
        waitUntil("food's ad query", { adQueries }) { adQueries.any { it.startsWith("/query?") && "feed_id=flipboard/topic%2Ffood" in it } }
    }
}
