package flipboard.service

import android.app.Activity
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
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Job 84: a topic's feed asks the ad server (the developer setting adserver_baseurl) for the ads of its pages; the
 * server has none, so the pages hold the topic's stories only.
 */
@RunWith(RobolectricTestRunner::class)
class FeedAdsTest : SignedInReaderTest() {
    private val adQueries = CopyOnWriteArrayList<String>()

    /** The ad server: it answers every query with no ads, as the stand-in does, and keeps what it was asked. */
    private val adServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            adQueries.add(exchange.requestURI.path + "?" + URLDecoder.decode(String(exchange.requestBody.readBytes()), "UTF-8"))
            val answer = """{"success":true,"code":200,"ads":[]}""".toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        start()
    }

    @After
    fun stopAdServer() = adServer.stop(0)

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
    }
}
