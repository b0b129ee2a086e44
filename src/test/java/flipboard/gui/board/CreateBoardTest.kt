package flipboard.gui.board

import android.support.v7.widget.RecyclerView
import app.resources.R
import flipboard.AppProcess
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.URL

/** Job 34: home's create-board target opens the board picker; picking a topic creates the user's board of it, added to home. */
@RunWith(RobolectricTestRunner::class)
class CreateBoardTest : ServerProcessTest() {
    @Test
    fun pickingATopicOnTheBoardPageCreatesTheBoard() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        FlipboardManager.instance.markFirstLaunchDone()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(
                FlipboardManager.instance.appContext, "test", HomeCarouselActivity.NavTarget.CreateBoardTarget())).setup().get()
        val boards = home.findViewById<RecyclerView>(R.id.board_creator_boards_list)
        AppProcess.waitUntil("the topics to pick") { AppProcess.texts(boards).contains("Travel") }
        (0 until boards.childCount).map { boards.getChildAt(it) }.first { AppProcess.texts(it).contains("Travel") }.performClick()

        AppProcess.waitUntil("the Travel board on the server") {
            URL("${server.url()}/v1/flipboard/boards/1").readText().contains("\"title\":\"Travel\"")
        }
        AppProcess.waitUntil("the Travel board among the favorites") {
            URL("${server.url()}/v1/userstate/getCarouselFavorites/1").readText().contains("\"title\":\"Travel\"")
        }
    }
}
