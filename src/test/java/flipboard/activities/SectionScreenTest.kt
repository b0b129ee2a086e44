package flipboard.activities

import android.app.Activity
import android.content.Intent
import flipboard.AppProcess
import flipboard.app.R
import flipboard.gui.section.FeedItemMenus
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
import org.robolectric.annotation.GraphicsMode

/**
 * Jobs 39 and 46: a tile opens a topic through SectionLauncher on the section screen, which fetches the topic's
 * stories and lays them out in its pages; a story's overflow menu offers share, view on web, show less and flag.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so shownTexts sees what a device shows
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
        assertTrue(header.menu.performIdentifierAction(R.id.section_share_section, 0))
        waitUntil("the share sheet") { shadowOf(screen).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
    }
}
