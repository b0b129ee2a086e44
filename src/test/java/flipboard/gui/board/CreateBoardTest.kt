package flipboard.gui.board

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.resources.R
import com.sun.net.httpserver.HttpServer
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.gui.TopicTagView
import flipboard.model.TopicInfo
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/**
 * Jobs 3, 34 and 62: the flipboard://showtopicpicker link opens home on the board picker; a finger on a topic creates the
 * user's board of it, added to home; its Edit home row offers Personalize, where a picked topic is saved with Done.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // drawn as on a device: the carousel's scroll to a new board runs as the screen draws
class CreateBoardTest : ServerProcessTest() {
    @Test
    fun theTopicPickerLinkShowsTheBoardPageWherePickingATopicCreatesTheBoard() {
        // Sign-in comes first: the server reads below fetch boards and favorites under the path id
        // 1.
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        FlipboardManager.instance.markFirstLaunchDone()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://showtopicpicker")).addCategory(Intent.CATEGORY_BROWSABLE)
        // resolveActivity returns null when no intent filter matches, so this fails unless the
        // manifest routes a browsable link to the handler.
        assertEquals(FlipboardUrlHandler::class.java.name, app.packageManager.resolveActivity(link, 0)?.activityInfo?.name)
        // the recommended boards unreachable at first: the server drops their request's connection unanswered
        val http = FlapServer::class.java.getDeclaredField("http").apply { isAccessible = true }.get(server) as HttpServer
        // HttpServer picks the longest matching context, so this handler overrides the server's
        // own for this path until removeContext; closing the exchange sends no response at all.
        http.createContext("/v1/flipboard/recommendBoards") { it.close() }
        val handler = Robolectric.buildActivity(FlipboardUrlHandler::class.java, link).setup().get()
        // The handler only forwards, so home is built from the intent it started; visible() lays
        // the views out so they can be tapped.
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, shadowOf(handler).nextStartedActivity).setup().visible().get()
        val boards = home.findViewById<RecyclerView>(R.id.board_creator_boards_list)
        val spinner = home.findViewById<View>(R.id.board_creator_loading_indicator)
        // A lambda so that each call searches again, since the page's children can change after a
        // retry; it returns null while no sibling of the spinner shows the failure text.
        val failed = { (spinner.parent as ViewGroup).let { page -> (0 until page.childCount).map { page.getChildAt(it) } }.firstOrNull { "Please try again later." in AppProcess.shownTexts(it) } }
        AppProcess.waitUntil("the board page's failure view") { failed() != null }
        AppProcess.tap(home, failed()!!) // a retry that fails again offers the retry again, the spinner gone
        AppProcess.waitUntil("the failure view again after the retry") { failed() != null }
        assertEquals(View.GONE, spinner.visibility)
        http.removeContext("/v1/flipboard/recommendBoards") // the server answers again
        // With the override gone, this retry reaches the server's own handler.
        AppProcess.tap(home, failed()!!)
        AppProcess.waitUntil("the board page's topics shown") { AppProcess.shownTexts(boards).contains("Travel") }
        AppProcess.settle()
        // first throws when no row shows Travel, which fails the test.
        AppProcess.tap(home, (0 until boards.childCount).map { boards.getChildAt(it) }.first { AppProcess.texts(it).contains("Travel") })

        AppProcess.waitUntil("the Travel board on the server") {
            // Polls the server's board listing until the created board's JSON carries the Travel
            // title.
            URL("${server.url()}/v1/flipboard/boards/1").readText().contains("\"title\":\"Travel\"")
        }
        AppProcess.waitUntil("the Travel board among the favorites") {
            URL("${server.url()}/v1/userstate/getCarouselFavorites/1").readText().contains("\"title\":\"Travel\"")
        }
        // A bitmap-backed canvas the size of the window, so that drawing into it runs the draw
        // pass the scroll needs.
        val screen = Canvas(Bitmap.createBitmap(home.window.decorView.width, home.window.decorView.height, Bitmap.Config.ARGB_8888))
        AppProcess.waitUntil("the carousel on the new board, its header shown") { // it scrolls there frame by frame, as the screen draws
            // Each poll moves the main looper 16 ms ahead, about one frame at 60 per second,
            // before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            home.window.decorView.draw(screen)
            AppProcess.shownTexts(home.findViewById(R.id.home_carousel_header_wrapper)).contains("Edit home")
        }
        AppProcess.tap(home, home.findViewById(R.id.home_carousel_header_edit_home))
        val editHome = ShadowDialog.getLatestDialog()
        val list = editHome.findViewById<RecyclerView>(R.id.favorites_reorder_recycler_view)
        AppProcess.waitUntil("the board in Edit home") { AppProcess.texts(list).contains("Travel") }
        // single fails if no row, or more than one row, is titled Travel.
        val row = (0 until list.childCount).map { list.getChildAt(it) as FavoritesReorderItemView }.single { it.titleTextView.text == "Travel" }
        AppProcess.tap(editHome, row.personalizeButton)
        // Breadth-first walk from the sheet: each level is every child of the previous level's
        // view groups, and ifEmpty ends the sequence at a level with no children; the first shown
        // chip whose TopicInfo tag has the title wins, or null.
        val chip = { title: String -> generateSequence(listOf<View>(home.bottomSheet)) { level -> level.flatMap { v -> (0 until ((v as? ViewGroup)?.childCount ?: 0)).map { (v as ViewGroup).getChildAt(it) } }.ifEmpty { null } }
                .flatten().filterIsInstance<TopicTagView>().firstOrNull { it.isShown && (it.tag as TopicInfo).title == title } }
        AppProcess.waitUntil("the topics to personalize with") { chip("Food") != null }
        AppProcess.settle()
        AppProcess.tap(home, chip("Food")!!)
        AppProcess.tap(home, home.bottomSheet.findViewById(R.id.topic_customize_done))
        // Done must send the picked Food topic, so the board's JSON on the server then carries it.
        AppProcess.waitUntil("the board saved with Food") { URL("${server.url()}/v1/flipboard/boards/1").readText().contains("\"title\":\"Food\"") }
    }
}
