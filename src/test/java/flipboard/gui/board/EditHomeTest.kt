/*
 * Signs in, adds Technology and Science as home favorites on the server, and opens home. It then
 * removes Science from the header's Edit home sheet through the confirmation dialog. The test
 * checks that only Science leaves the server's favorites, and that the open carousel's title strip
 * and pager lose its page.
 */
package flipboard.gui.board

import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import app.resources.R
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import flipboard.AppProcess
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Job 33: home's "edit" lists the favorites after cover stories; removing one takes it off the user's home and the open carousel. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class EditHomeTest : ServerProcessTest() {
    /**
     * Fetched anew on each call, so the waits below see each change on the server.
     */
    private fun serverFavorites() = URL("${server.url()}/v1/userstate/getCarouselFavorites/1").readText()

    @Test
    fun editHomeListsTheFavoritesAndRemovingOneTakesItOffHome() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        // Each section id already contains %2F, so it is encoded twice for the form body; the
        // comma separates the two ids.
        addCarouselFavorites("flipboard%2Ftopic%252Ftechnology,flipboard%2Ftopic%252Fscience")
        // Both favorites must be on the server before home is built, so home loads them.
        assertTrue(serverFavorites().contains("\"Science\""))
        FlipboardManager.instance.markFirstLaunchDone()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java,
                HomeCarouselActivity.createIntent(FlipboardManager.instance.appContext, "test")).setup().visible().get()

        // the carousel's header above its pages: the title strip and the edit button, shown
        AppProcess.waitUntil("the header shown") { AppProcess.shownTexts(home.findViewById(R.id.home_carousel_header_wrapper)).containsAll(listOf("FOR YOU", "TECHNOLOGY", "Edit home")) }
        AppProcess.tap(home, home.findViewById(R.id.home_carousel_header_edit_home))
        val sheet = ShadowDialog.getLatestDialog()
        val list = sheet.findViewById<RecyclerView>(R.id.favorites_reorder_recycler_view)
        AppProcess.waitUntil("the favorites listed") { AppProcess.texts(list).containsAll(listOf("Technology", "Science")) }
        // single fails if no row, or more than one row, is titled Science.
        val science = (0 until list.childCount).map { list.getChildAt(it) as FavoritesReorderItemView }
                .single { it.titleTextView.text == "Science" }
        AppProcess.tap(sheet, science.removeButton)
        // The confirmation dialog appears after the tap, so it is polled by its fragment tag.
        AppProcess.waitUntil("the remove sheet") { home.supportFragmentManager.findFragmentByTag("remove_from_home") != null }
        val confirm = home.supportFragmentManager.findFragmentByTag("remove_from_home") as DialogFragment
        // The tap goes to the dialog's own window, at its positive button, which confirms the
        // removal.
        AppProcess.tap(confirm.dialog!!, (confirm.dialog as MaterialDialog).getActionButton(DialogAction.POSITIVE))
        AppProcess.waitUntil("Science off the server's favorites") { !serverFavorites().contains("\"Science\"") }
        // Only the tapped favorite is removed; Technology stays.
        assertTrue(serverFavorites().contains("\"Technology\""))
        // the open carousel drops its page and title
        val strip = home.findViewById<View>(R.id.home_carousel_title_slider)
        // The strip keeps cover stories first, then the remaining favorite, then the board creator
        // page.
        AppProcess.waitUntil("Science off the carousel") { AppProcess.texts(strip) == listOf("FOR YOU", "TECHNOLOGY", "Find your passion") }
        // The pager's three pages match the three titles left in the strip.
        assertEquals(3, home.findViewById<ViewPager>(R.id.home_carousel_viewpager).adapter!!.count)
    }
}
