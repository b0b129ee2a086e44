package flipboard.activities

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import flipboard.AppProcess
import flipboard.app.R
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import flipboard.gui.FLMediaView
import flipboard.gui.FLMediaViewGroup
import flipboard.gui.section.FeedItemMenus
import flipboard.gui.section.SectionPage
import flipboard.gui.section.SectionViewAdapter
import flipboard.gui.section.SectionFragment
import flipboard.gui.section.SectionLauncher
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.URL
import java.time.Duration

/**
 * Jobs 39 and 46: a tile opens a topic through SectionLauncher on the section screen, which fetches the topic's
 * stories and lays them out in its pages; a story's overflow menu offers share, view on web, show less and flag.
 * The header names the section and offers Follow for one the reader does not follow; the page shown is told so
 * (its photo enabled for taps), the page left that it no longer is; a story's photo is fetched and drawn. Offline, a
 * topic never fetched says so on its page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so shownTexts sees what a device shows
@Config(qualifiers = "w400dp-h800dp")
class SectionScreenTest : SignedInReaderTest() {

    @Test
    fun aTopicShowsItsStoriesInPagesAndAStorysMenuOffersItsActions() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SectionLauncher.fromSectionId("flipboard/topic%2Ftechnology", "topic", "Technology").launch(host, "test")
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SectionActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(SectionActivity::class.java, intent).setup().get()
        val story = "Chip makers race to build smaller transistors"
        val user = FlipboardManager.instance.currentUser
        val section = user.findSectionById("flipboard/topic%2Ftechnology")
        waitUntil("the topic's stories fetched by the screen") { section.items?.any { it.title == story } == true }
        waitUntil("the stories in the screen's pages") {
            (screen.supportFragmentManager.findFragmentByTag("section") as SectionFragment?)?.sectionPresenter?.groups.orEmpty()
                    .any { group -> group.items.any { it.title == story } }
        }
        val presenter = (screen.supportFragmentManager.findFragmentByTag("section") as SectionFragment).sectionPresenter!!
        val firstPage = presenter.groups[0].items.mapNotNull { it.title }
        waitForText(presenter.flipView, firstPage[0])
        waitUntil("the first page drawn with $firstPage", { AppProcess.shownTexts(presenter.flipView) }) {
            AppProcess.shownTexts(presenter.flipView).containsAll(firstPage)
        }
        val item = section.items.first { it.title == story }
        FeedItemMenus.showOverflowMenu(screen, screen.window.decorView, item, section)
        val actions = dialogTexts()
        for (action in listOf(R.string.share_button, R.string.view_on_web_popover, R.string.show_less_like_this, R.string.flag_inappropriate)) {
            assertTrue("${screen.getString(action)} in $actions", actions.contains(screen.getString(action)))
        }

        val header = headerToolbar(screen)
        assertEquals(listOf("Back to top", "Save for offline", "Flip into magazine", "Search", "Share", "Layout density"), menuTitles(header))
        AppProcess.tapMenuItem(screen, R.id.section_share_section)
        waitUntil("the share sheet") { shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        // the header names the topic; the reader follows it, so it offers no Follow
        assertTrue(AppProcess.shownTexts(header).toString(), "Technology" in AppProcess.shownTexts(header) && "Follow" !in AppProcess.shownTexts(header))
        assertEquals("Weekend Reads", headerToolbar(open(host, "flipboard/magazine%2F500", "magazine")).title)

        // (one process, one core: the pages told they are shown, a fetched photo and a Follow in the header follow here)
        val science = open(host, "flipboard/topic%2Fscience", "topic")
        val flipView = (science.supportFragmentManager.findFragmentByTag("section") as SectionFragment).sectionPresenter!!.flipView
        val page = { index: Int -> (0 until flipView.childCount).map { flipView.getChildAt(it) }.filterIsInstance<SectionPage>().first { it.group === flipView.adapter.let { a -> (a as SectionViewAdapter).groups[index] } } }
        waitUntil("the story's photo drawn", { mediaViews(page(0)).map { (it.getChildAt(0) as? ImageView)?.drawable } }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // Picasso hands its pictures on in batches, after a delay
            mediaViews(page(0)).any { ((it.getChildAt(0) as? ImageView)?.drawable as? BitmapDrawable)?.bitmap?.width == 8 }
        }
        val photo = photoGroups(page(0)).single()
        assertTrue(photo.isShown && photo.getGlobalVisibleRect(android.graphics.Rect()) && flipEnabled(photo))
        AppProcess.drag(science, flipView, -1) // a finger flips up to the next page
        assertEquals(1, flipView.currentPageIndex)
        waitUntil("the page left inactive") { !flipEnabled(photo) }
        AppProcess.drag(science, flipView, 1) // and down back to the first (the pull-to-refresh around it lets it)
        assertEquals(0, flipView.currentPageIndex)
        waitUntil("the page shown active again") { flipEnabled(photo) }
        AppProcess.tap(science, mediaViews(photo).single()) // a finger on the story's photo opens the story
        assertEquals(DetailActivity::class.java.name, shadowOf(science).nextStartedActivity?.component?.className)

        val travel = open(host, "flipboard/topic%2Ftravel", "topic")
        val travelHeader = headerToolbar(travel)
        assertTrue(AppProcess.shownTexts(travelHeader).toString(), AppProcess.shownTexts(travelHeader).containsAll(listOf("Travel", "Follow")))
        AppProcess.tap(travel, find(travelHeader, "Follow")!!)
        waitUntil("Travel followed") { user.findSectionById("flipboard/topic%2Ftravel")?.isFollowing(user) == true }
        user.flushPendingState()
        waitUntil("Travel followed on the server") { URL("${server.url()}/v1/social/getState/1").readText().contains("flipboard/topic%2Ftravel") }

        // offline, a topic never fetched says so on its page
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val sports = (open(host, "flipboard/topic%2Fsports", "topic").supportFragmentManager.findFragmentByTag("section") as SectionFragment).sectionPresenter!!.flipView
        waitUntil("the page's message", { AppProcess.shownTexts(sports) }) { "No network connection" in AppProcess.shownTexts(sports) }
    }

    private fun open(host: Activity, remoteId: String, feedType: String): SectionActivity {
        SectionLauncher.fromSectionId(remoteId, feedType, null).launch(host, "test")
        return Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun <T : View> views(type: Class<T>, view: View): List<T> = (if (type.isInstance(view)) listOf(type.cast(view)) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { views(type, view.getChildAt(it)) } else emptyList())

    private fun mediaViews(page: View) = views(FLMediaView::class.java, page)

    private fun photoGroups(page: View) = views(FLMediaViewGroup::class.java, page).filter { it.isShown && it.width > 0 }

    /** The group's photos take a finger's tap (they are enabled while their page is the one shown). */
    private fun flipEnabled(group: FLMediaViewGroup) = mediaViews(group).all { it.isEnabled }
}
