package flipboard.gui.board

import android.net.Uri
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ViewFlipper
import app.resources.R
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.service.FlipboardManager
import flipboard.service.FlipboardUrlHandler
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Jobs 31, 32, 35, 36 and 23: home opens on the favorites carousel; the bottom bar's five tabs show following,
 * explore, notifications and the profile; a verify-email link opens the profile tab.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so shownTexts sees what a device shows
class HomeCarouselActivityTest : ServerProcessTest() {
    @Test
    fun homeShowsTheCarouselAndEachBottomTabThenAVerifyEmailLinkOpensTheProfile() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        addCarouselFavorites("flipboard%2Ftopic%252Ftravel,flipboard%2Ftopic%252Ffood,flipboard%2Fmagazine%252F500")
        FlipboardManager.instance.markFirstLaunchDone()
        val controller = Robolectric.buildActivity(HomeCarouselActivity::class.java,
                HomeCarouselActivity.createIntent(FlipboardManager.instance.appContext, "test")).setup()
        val home = controller.get()
        assertTrue(!home.isFinishing)
        val flipper = home.findViewById<ViewFlipper>(R.id.bottom_nav_ui_view_flipper)
        val bottomNav = home.findViewById<ViewGroup>(R.id.bottom_nav_ui_bottom_nav)
        assertEquals(5, bottomNav.childCount)
        assertEquals(0, flipper.displayedChild)
        // the carousel's title strip: cover stories, the favorites in their order, the board creator
        val strip = home.findViewById<View>(R.id.home_carousel_title_slider)
        AppProcess.waitUntil("the favorites' pages") { AppProcess.texts(strip).size == 5 }
        assertEquals(listOf("FOR YOU", "TRAVEL", "FOOD", "WEEKEND READS", "Find your passion"), AppProcess.texts(strip))
        // FOR YOU draws its first, large story; the Travel page, once shown, shows its stories (the first on its cover)
        val pager = home.findViewById<ViewPager>(R.id.home_carousel_viewpager)
        AppProcess.waitUntil("FOR YOU's first story") { AppProcess.shownTexts(pager).contains("The last lighthouse keepers") }
        val travelShown = { (0 until pager.childCount).map { pager.getChildAt(it) }
                .any { it.tag.toString().startsWith("Travel") && AppProcess.shownTexts(it).contains("Ten quiet beaches worth the detour") } }
        pager.setCurrentItem(1, false)
        AppProcess.waitUntil("Travel's stories", travelShown)
        pager.setCurrentItem(4, false) // Travel's page, three away, is destroyed
        val boards = home.findViewById<ViewGroup>(R.id.board_creator_boards_list)
        AppProcess.waitUntil("the boards to create") { AppProcess.texts(boards).size > 2 }
        assertEquals(AppProcess.texts(boards).distinct(), AppProcess.texts(boards)) // no topic listed twice
        // back on Travel (two stories), its page made again from the cached stories shows them as before
        pager.setCurrentItem(1, false)
        AppProcess.waitUntil("Travel's stories on its page made again", travelShown)
        pager.currentItem = 0

        val shown = (1..4).associateWith { tab ->
            AppProcess.tap(home, bottomNav.getChildAt(tab))
            assertEquals(tab, flipper.displayedChild)
            val expected = mapOf(2 to listOf("Technology", "Science"), 4 to listOf("Ada Reader"))[tab].orEmpty()
            AppProcess.waitUntil("tab $tab's content") { AppProcess.texts(flipper.getChildAt(tab)).containsAll(expected) }
            AppProcess.texts(flipper.getChildAt(tab))
        }
        println("tabs: $shown")
        // explore (tab 2): Follow turns to Following and reaches the server, a row tap opens its section
        AppProcess.tap(home, bottomNav.getChildAt(2))
        val list = flipper.getChildAt(2).findViewById<ListView>(R.id.explore_tab_list_view)
        val row = { title: String -> (0 until list.childCount).map { list.getChildAt(it) }.first { AppProcess.texts(it).contains(title) } }
        for (topic in listOf("Travel", "Food")) {
            AppProcess.tap(home, row(topic).findViewById(R.id.follow_button_internal))
            AppProcess.waitUntil("$topic followed") { row(topic).findViewById<ViewFlipper>(R.id.follow_button_flipper).displayedChild == 1 }
        }
        AppProcess.waitUntil("the follows on the server") { AppProcess.serverUserInfo(server, "1").let { it.contains("topic%2Ftravel") && it.contains("topic%2Ffood") } }
        AppProcess.tap(home, row("Science").findViewById(R.id.content_drawer_row_default_layout)) // the row's content, which the adapter listens on
        assertEquals(SectionActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)) // the follows' snackbar, over the bottom bar, goes
        AppProcess.tap(home, bottomNav.getChildAt(0))
        assertEquals(0, flipper.displayedChild)

        val link = "flipboard://showverifyemail"
        assertTrue(FlipboardUrlHandler.handleUri(home, Uri.parse(link), link, null))
        val profile = shadowOf(home).nextStartedActivity
        assertEquals(HomeCarouselActivity::class.java.name, profile.component!!.className)
        assertTrue(FlipboardManager.instance.prefs.getBoolean("pref_key_bypass_confirm_email_prompt_delay", false))
        controller.newIntent(profile)
        assertEquals(4, flipper.displayedChild)

        // back on a tab returns to Home, back on Home leaves
        home.onBackPressed()
        assertEquals(0, flipper.displayedChild)
        assertTrue(!home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
