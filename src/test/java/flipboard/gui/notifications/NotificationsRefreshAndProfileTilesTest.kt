package flipboard.gui.notifications

import android.view.ViewGroup
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.gui.board.HomeCarouselActivity
import flipboard.testing.SignedInReaderTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Jobs 54 and 55: on home's notifications tab a finger on Refresh fetches a notification made a moment
 * later; the profile tab draws a tile for each of the reader's magazines and boards, as its count says (a board's opens it), and counts
 * the reader's likes and flips. The magazines, boards, flips, likes and the editor's follow are made on the web first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class NotificationsRefreshAndProfileTilesTest : SignedInReaderTest() {
    private fun magazine(title: String) = JSONObject(asUser("1", "v1/curator/createMagazine", "title=$title")).getJSONObject("magazine").getString("magazineTarget")
    private fun flip(target: String) = JSONObject(asUser("1", "v1/social/compose", "target=$target&url=https%3A%2F%2Fnotes.example%2F$target")).getString("result")
    private val flips = listOf(magazine("Notes"), magazine("Trips")).map { flip(it) }.onEach { asUser("1", "v1/social/like", "oid=$it") }
    private val boards = listOf("Gadgets" to "technology", "Journeys" to "travel")
            .onEach { (title, topic) -> asUser("1", "v1/flipboard/createBoard", "title=$title&addSection=flipboard%2Ftopic%252F$topic") }
    private val followed = asUser("2", "v1/social/follow", "serviceUserid=1")

    @Test
    fun refreshFetchesTheNewNotificationAndTheProfileShowsItsTilesAndCounts() {
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(app, "test")).setup().get()
        val screen = home.window.decorView
        val bottomNav = home.findViewById<ViewGroup>(R.id.bottom_nav_ui_bottom_nav)
        AppProcess.tap(home, bottomNav.getChildAt(3))
        waitForText(screen, "The Editor started following you")
        asUser("2", "v1/social/reply", "oid=${flips[0]}&text=Lovely")
        AppProcess.tap(home, home.findViewById(R.id.notification_refresh_button))
        waitForText(screen, "The Editor commented: Lovely")

        AppProcess.tap(home, bottomNav.getChildAt(4))
        for (title in listOf("Notes", "Trips") + boards.map { it.first }) waitForText(screen, title)
        val metrics = home.findViewById<ViewGroup>(R.id.profile_header_metric_bar)
        waitUntil("the likes and flips counted", { texts(metrics) }) { texts(metrics) == listOf("2", "Articles", "2", "Likes", "4", "Magazines") }
        // a finger on a board's tile opens the board
        AppProcess.tap(home, find(screen, "Gadgets")!!)
        assertEquals(SectionActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
