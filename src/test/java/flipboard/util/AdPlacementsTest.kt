package flipboard.util

import android.support.v7.widget.RecyclerView
import app.feed.FeedAdapter
import app.feed.NativeAdPackageItem
import app.resources.R
import com.sun.net.httpserver.HttpServer
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import flipboard.AppProcess
import flipboard.gui.FLMediaView
import flipboard.activities.SectionActivity
import flipboard.gui.board.HomeCarouselActivity
import flipboard.gui.section.Group
import flipboard.gui.section.SectionFragment
import flipboard.gui.section.SectionViewPresenter
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Jobs 89 and 85: what a feed does with the ads the ad server (flint) answers. A full page ad with brand safety keys
 * (served by the server stand-in) is placed only next to stories that match none of them; a DFP ad goes to the Google
 * Mobile Ads stand-in, which has no fill: the slot falls back to flint's next ad. Job 84: a native ad shown in home's
 * package feed (FOR YOU, the NGL variant forced as the debug settings allow) reports its impression once it leaves the screen.
 */
@RunWith(RobolectricTestRunner::class)
class AdPlacementsTest : SignedInReaderTest() {
    private val calls = CopyOnWriteArrayList<String>()

    /** The ad server: answers each feed's query with the ads [answers] holds for it, and keeps what it was sent. */
    private val answers = HashMap<String, String>()
    private val adServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val body = URLDecoder.decode(String(exchange.requestBody.readBytes()), "UTF-8")
            calls.add(exchange.requestURI.path + "?" + body)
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

    private fun fullPageAd(id: Int) = """{"ad_id":$id,"ad_type":"full-page","impression_value":"imp-$id",
        "assets":[{"width":640,"height":960,"url":"${server.url()}/ads/$id.png","allowLetterbox":true}],
        "brandsafety":"${server.url()}/v1/static/brandsafety.json"}"""

    private fun dfpAd(id: Int) = """{"ad_id":$id,"ad_type":"native","sub_type":"dfp_redirect","impression_value":"imp-$id",
        "no_ad_impression_value":"no-ad-$id","item":{"type":"dfp-redirect","id":"dfp-$id","dfp_unit_id":"/6499/example/native"}}"""

    private fun houseAd(id: Int, title: String, image: String = "") = """{"ad_id":$id,"ad_type":"native","impression_value":"imp-$id",
        "item":{"type":"post","id":"house-$id","title":"$title","sourceURL":"https://ads.example/$id","service":"flipboard"$image}}"""

    /** Opens the feed [remoteId] and lands on its first page; returns its presenter once its stories are laid out. */
    private fun open(remoteId: String): SectionViewPresenter {
        FlipboardManager.instance.currentUser.getOrAddSection(remoteId, "topic", remoteId, "flipboard", null, false)
        val screen = Robolectric.buildActivity(SectionActivity::class.java, SectionActivity.createIntent(app, remoteId, "test", -1, false)).setup().get()
        val presenter = { (screen.supportFragmentManager.findFragmentByTag("section") as SectionFragment?)?.sectionPresenter }
        waitUntil("the stories of $remoteId") { presenter()?.paginator?.groups.orEmpty().any { group -> group.items.any { it.id?.startsWith("item-") == true } } }
        presenter()!!.paginator.onPageLanded(0)
        return presenter()!!
    }

    private fun titles(group: Group) = group.items.map { (it.refersTo ?: it).title }

    @Test
    fun flintAdsArePlacedOnlyNextToBrandSafeStoriesAndDfpAdsWithoutFillFallBack() {
        FlipboardManager.instance.prefs.edit().putString("adserver_baseurl", "http://127.0.0.1:${adServer.address.port}/").commit()
        answers["flipboard/topic%2Ftechnology"] = fullPageAd(8901)
        answers["flipboard/topic%2Fscience"] = fullPageAd(8902)
        answers["flipboard/topic%2Ftravel"] = dfpAd(8501) + "," + houseAd(8502, "Rail passes for the summer")

        // 89: technology's stories match the keys ("transistors", "battery", "internet"); science's match none
        val technology = open("flipboard/topic%2Ftechnology")
        waitUntil("the full page ad for technology", { calls }) { technology.paginator.adManager.hasNextAd() }
        technology.paginator.onPageLanded(0)
        val science = open("flipboard/topic%2Fscience")
        waitUntil("the full page ad for science", { calls }) { science.paginator.adManager.hasNextAd() }
        science.paginator.onPageLanded(0)
        waitUntil("the ad page in science", { science.paginator.groups.map { it.ad?.ad?.ad_id } }) { science.paginator.groups.any { it.ad?.ad?.ad_id == 8902 && it.ad?.brandSafetyKeys != null } }
        assertTrue(technology.paginator.groups.none { it.ad != null })

        // 85: DFP has no fill for the slot; flint's next ad takes it
        val travel = open("flipboard/topic%2Ftravel")
        waitUntil("the house ad in travel", { travel.paginator.groups.map(::titles) }) { travel.paginator.groups.any { "Rail passes for the summer" in titles(it) } }
        assertTrue(travel.paginator.groups.none { group -> group.items.any { (it.refersTo ?: it).isDfpRedirect } })

        // 84: home's feed shows a native ad, its picture loaded, as a finger scrolls down to it; scrolled back up off the screen, it reports its impression
        answers[FlipboardManager.instance.currentUser.coverStories.remoteId] = houseAd(8401, "Trail shoes for wet days",
                ""","image":{"mediumURL":"${server.url()}/uploads/coral.png","original_width":8,"original_height":6}""")
        FlipboardManager.instance.prefs.edit().putBoolean("pref_key_enable_report_bug", true).putString("pref_key_ngl_experiment_override", "1").commit()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(app, "test")).setup().get()
        val feed = { home.findViewById<RecyclerView?>(R.id.activepage_wrapper_recyclerview_id) }
        waitUntil("the ad in home's feed", { calls }) { (feed()?.adapter as FeedAdapter?)?.getItemsSnapshot().orEmpty().any { it is NativeAdPackageItem } }
        val scrolled = { done: Boolean, direction: Int -> done || false.also { AppProcess.drag(home, feed()!!, direction) } }
        waitUntil("the ad on screen", { AppProcess.shownTexts(feed()!!) }) { scrolled(AppProcess.shownTexts(feed()!!).containsAll(listOf("Trail shoes for wet days", "Sponsored")), -1) }
        val picture = { (feed()!!.findViewById<FLMediaView>(R.id.constructed_native_ad_image).getChildAt(0) as? ImageView)?.drawable }
        waitUntil("the ad's picture", { picture() }) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); picture() is BitmapDrawable }
        assertTrue(calls.none { it.startsWith("/impression") })
        waitUntil("the ad's impression at flint", { calls }) { scrolled(calls.any { it.startsWith("/impression") && "imp-8401" in it }, 1) }
    }
}
