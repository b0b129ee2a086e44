/*
 * Seeds the test server's glass topic with 44 stories, opens that topic's section screen, then
 * flips it page by page with a finger drag, collecting the titles each laid-out page draws; the
 * collected list must equal the 44 titles, in order and each once. Each pass reads the adapter's
 * group at the flip view's current index. It waits while that group is still the paginator's start
 * group. It stops at the paginator's end group, at an empty group, or when a drag leaves the index
 * unchanged.
 */
package flipboard.gui.section

import android.app.Activity
import com.google.gson.Gson
import com.google.gson.JsonObject
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Job 39: a topic longer than one server answer, flipped to its end by a finger: the stories of each further page
 * (a load-more) follow those not yet laid out, so every story shows once, in order.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class LongFeedTest : SignedInReaderTest() {

    @Test
    fun aTopicFlippedToItsEndShowsEveryStoryOnceInOrder() {
        // The server keeps its feeds in a private field, so it is read by reflection; the cast to
        // a map of JSON lists cannot be checked, hence the suppression.
        @Suppress("UNCHECKED_CAST")
        val feeds = flapserver.FlapServer::class.java.getDeclaredField("feeds").apply { isAccessible = true }.get(server) as MutableMap<String, MutableList<JsonObject>>
        // dateCreated drops by one for each step of n, so story 1 has the latest date and story 44
        // the earliest.
        feeds["flipboard/topic%2Fglass"] = (1..44).mapTo(mutableListOf()) { n ->
            Gson().fromJson("""{"id":"glass-$n","type":"post","title":"Glass $n","sourceURL":"https://glass.example/$n",
                "sourceDomain":"glass.example","service":"flipboard","dateCreated":${1765390000 - n}}""", JsonObject::class.java)
        }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The launch goes through a plain host activity, and Robolectric only records the started
        // intent, which the next line builds into the SectionActivity.
        SectionLauncher.fromSectionId("flipboard/topic%2Fglass", "topic", "Glass").launch(host, "test")
        val screen = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // The presenter is looked up through a lambda, so each wait reads the fragment as it is at
        // that moment.
        val presenter = { (screen.supportFragmentManager.findFragmentByTag("section") as SectionFragment?)?.sectionPresenter }
        waitUntil("the topic's first page") { presenter()?.groups?.firstOrNull()?.items?.isNotEmpty() == true }
        val flipView = presenter()!!.flipView
        val seen = mutableListOf<String>()
        while (true) {
            // The group is read through a lambda because the current index and the adapter's
            // groups change while pages are laid out and after each drag.
            val group = { (flipView.adapter as SectionViewAdapter).groups[flipView.currentPageIndex] }
            waitUntil("page ${flipView.currentPageIndex} laid out") { group() !== presenter()!!.paginator.startGroup }
            if (group() === presenter()!!.paginator.endGroup || group().items.isEmpty()) break
            // The drawn page is the SectionPage child whose group is the very same object as the
            // current group.
            val page = (0 until flipView.childCount).map { flipView.getChildAt(it) }.filterIsInstance<SectionPage>().first { it.group === group() }
            val stories = group().items.map { it.title }
            waitUntil("$stories drawn", { AppProcess.shownTexts(page) }) { AppProcess.shownTexts(page).containsAll(stories) }
            seen += stories
            val index = flipView.currentPageIndex
            AppProcess.drag(screen, flipView, -1) // a finger flips up to the next page
            // An index that does not move after a drag means the flip reached the last page.
            if (flipView.currentPageIndex == index) break
        }
        // A story shown twice, skipped or out of order makes the lists differ.
        assertEquals((1..44).map { "Glass $it" }, seen)
    }
}
