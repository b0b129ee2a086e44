package flipboard.gui.board

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import app.resources.R
import flipboard.AppProcess
import flipboard.service.FlipboardManager
import flipboard.service.FlipboardUrlHandler
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

/** Jobs 3 and 34: the flipboard://showtopicpicker link opens home on the board picker; a finger on a topic creates the user's board of it, added to home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class CreateBoardTest : ServerProcessTest() {
    @Test
    fun theTopicPickerLinkShowsTheBoardPageWherePickingATopicCreatesTheBoard() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        FlipboardManager.instance.markFirstLaunchDone()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://showtopicpicker")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(FlipboardUrlHandler::class.java.name, app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        val handler = Robolectric.buildActivity(FlipboardUrlHandler::class.java, link).setup().get()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, shadowOf(handler).nextStartedActivity).setup().visible().get()
        val boards = home.findViewById<RecyclerView>(R.id.board_creator_boards_list)
        AppProcess.waitUntil("the board page's topics shown") { AppProcess.shownTexts(boards).contains("Travel") }
        AppProcess.tap(home, (0 until boards.childCount).map { boards.getChildAt(it) }.first { AppProcess.texts(it).contains("Travel") })

        AppProcess.waitUntil("the Travel board on the server") {
            URL("${server.url()}/v1/flipboard/boards/1").readText().contains("\"title\":\"Travel\"")
        }
        AppProcess.waitUntil("the Travel board among the favorites") {
            URL("${server.url()}/v1/userstate/getCarouselFavorites/1").readText().contains("\"title\":\"Travel\"")
        }
    }
}
