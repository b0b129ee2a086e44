/*
 * Drives the home screen's Following tab against the test server. It adds a followed profile to
 * the signed-in user, opens the tab and reads tile titles from the RecyclerView inside it. The
 * filter bar's second child opens the filter and sort menu, and its first child is the search
 * field. After each change the test polls until the tiles match an expected list. After the
 * long-press unfollow, it flushes the user's pending state and polls the server's stored state, so
 * the unfollow is checked both on screen and remotely.
 */
package flipboard.gui.personal

import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import app.resources.R
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import flipboard.gui.board.HomeCarouselActivity
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.testing.SignedInReaderTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * Job 35: the Following tab lists what the reader follows on the server; its menu narrows the tiles to magazines or
 * people and sorts them by title, the search bar narrows them by title, and a long press unfollows a section.
 */
@RunWith(RobolectricTestRunner::class)
class FollowingTabTest : SignedInReaderTest() {

    /** The titles on the tiles (the untitled cover stories tile left out). */
    private fun tiles(list: RecyclerView): List<String> = (0 until list.childCount)
            .map { list.getChildAt(it).findViewById<TextView>(R.id.toc_grid_tile_title).text.toString() }.filter { it.isNotEmpty() }

    /**
     * Fetches user "1"'s state afresh on each call and returns its tocSections titles in server
     * order, so repeated polling sees later writes.
     */
    private fun serverFollows(): List<String> {
        val sections = JSONObject(URL("${server.url()}/v1/social/getState/1").readText())
                .getJSONObject("state").getJSONObject("data").getJSONArray("tocSections")
        return (0 until sections.length()).map { sections.getJSONObject(it).getString("title") }
    }

    @Test
    fun followingTabFiltersSortsSearchesAndUnfollows() {
        val user = FlipboardManager.instance.currentUser
        // A local profile section, so the people filter has something to keep apart from the
        // server's topics and magazine.
        user.addSection(Section("flipboard/user%2F2", "profile", "The Editor", "flipboard", null, false), true, false, "test", "test")
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(app, "test")).setup().get()
        val flipper = home.findViewById<ViewFlipper>(R.id.bottom_nav_ui_view_flipper)
        // Tabs are found by position: child 1 of the bottom nav, with the flipper's child 1 as its
        // page, and the tab's own children 0 and 1 as list and filter bar.
        flipboard.AppProcess.tap(home, home.findViewById<ViewGroup>(R.id.bottom_nav_ui_bottom_nav).getChildAt(1))
        val toc = flipper.getChildAt(1) as ViewGroup
        val list = toc.getChildAt(0) as RecyclerView
        val filterBar = toc.getChildAt(1) as ViewGroup
        waitUntil("the followed sections", { tiles(list) }) {
            tiles(list) == listOf("The Editor", "#Technology", "#Science", "Weekend Reads")
        }
        // The expected alphabetical order puts the '#' topic titles ahead of the letter titles.
        val byTitle = listOf("#Science", "#Technology", "The Editor", "Weekend Reads")

        flipboard.AppProcess.tap(home, filterBar.getChildAt(1))
        tap(home.getString(R.string.sort_toc_tiles_by_just_magazines))
        waitUntil("the magazines only", { tiles(list) }) { tiles(list) == listOf("Weekend Reads") }
        flipboard.AppProcess.tap(home, filterBar.getChildAt(1))
        tap(home.getString(R.string.sort_toc_tiles_by_just_people))
        waitUntil("the people only", { tiles(list) }) { tiles(list) == listOf("The Editor") }
        flipboard.AppProcess.tap(home, filterBar.getChildAt(1))
        // Resets the filter to all tiles, so the sort below is checked on the full list rather
        // than the people-only one.
        tap(home.getString(R.string.all_tiles))
        flipboard.AppProcess.tap(home, filterBar.getChildAt(1))
        tap(home.getString(R.string.sort_toc_tiles_alphabetical))
        waitUntil("the tiles by title", { tiles(list) }) { tiles(list) == byTitle }

        val search = filterBar.getChildAt(0) as EditText
        // A lower-case fragment matches inside "#Science", so the search ignores case and matches
        // within titles.
        search.setText("sci")
        waitUntil("the search's tiles", { tiles(list) }) { tiles(list) == listOf("#Science") }
        // Clearing the text brings back the sorted full list, so the chosen sort outlasts a
        // search.
        search.setText("")
        waitUntil("all tiles again", { tiles(list) }) { tiles(list) == byTitle }

        (0 until list.childCount).map { list.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.toc_grid_tile_title).text.toString() == "#Science" }.let { flipboard.AppProcess.longPress(home, it) }
        // Runs the queued main-thread work so the confirmation dialog fragment is attached before
        // it is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val confirm = home.supportFragmentManager.findFragmentByTag("unfollow_confirmation") as DialogFragment
        flipboard.AppProcess.tap(confirm.dialog, (confirm.dialog as MaterialDialog).getActionButton(DialogAction.POSITIVE))
        waitUntil("Science off the tab", { tiles(list) }) { tiles(list) == byTitle - "#Science" }
        // Pushes the queued unfollow to the server; the poll below reads only the server's stored
        // state.
        user.flushPendingState()
        // The server's titles have no '#'. Requiring Technology as well keeps an empty or unloaded
        // state from passing as success.
        waitUntil("Science off the server's follows", { serverFollows() }) { "Technology" in serverFollows() && "Science" !in serverFollows() }
        assertEquals(false, user.sections.any { it.title == "Science" })
    }
}
