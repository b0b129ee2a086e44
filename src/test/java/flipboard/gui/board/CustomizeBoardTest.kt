package flipboard.gui.board

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.resources.R
import flapserver.FlapServer
import flipboard.app.CoreInitializer
import flipboard.gui.TopicTagView
import flipboard.model.TopicInfo
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.LoginManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Job 62: a topic board on home offers Personalize in Edit home, which opens the board's bottom sheet
 * (showSectionBottomSheet); it loads the board and the root topic's subtopics from the server stand-in (getBoardInfo,
 * customizeBoard); the user excludes one of the board's topics, finds another through the sheet's search and adds it,
 * and a tap on Done, seen at the bottom of the sheet, saves both through updateBoard (after refusing a board with no topic).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class CustomizeBoardTest {
    private val server = FlapServer.start()

    @Before
    fun startTheProcess() {
        flipboard.AppProcess.start(server)
    }

    @After
    fun stopServer() = server.stop()

    private fun waitUntil(what: String, done: () -> Boolean) = flipboard.AppProcess.waitUntil(what, done)

    private fun signIn() {
        var signedIn = false
        LoginManager.signInWithPassword("reader@example.com", "secret123", null, null, object : LoginManager.SignInResultListener {
            override fun onSuccess(signInService: LoginManager.SignInService, isLogin: Boolean, userCredential: LoginManager.UserCredential?) {
                signedIn = true
            }

            override fun onError(message: String?) = throw AssertionError(message)
        })
        waitUntil("the sign-in") { signedIn }
    }

    /** The topic chips the sheet shows: title to chip. */
    private fun chips(view: View): Map<String, TopicTagView> = when {
        view.visibility != View.VISIBLE -> emptyMap()
        view is TopicTagView -> mapOf((view.tag as TopicInfo).title to view)
        view is ViewGroup -> (0 until view.childCount).map { chips(view.getChildAt(it)) }.fold(emptyMap()) { a, b -> a + b }
        else -> emptyMap()
    }

    /** A finger's tap on [view] in [dialog]'s window: down, then up, at its centre. */
    private fun tap(dialog: Dialog, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        assertTrue("$view is not on screen", view.isShown && view.width > 0 && view.height > 0)
        val time = SystemClock.uptimeMillis()
        for ((action, eventTime) in listOf(MotionEvent.ACTION_DOWN to time, MotionEvent.ACTION_UP to time + 60)) {
            dialog.dispatchTouchEvent(MotionEvent.obtain(time, eventTime, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text?.toString()

    @Test
    fun excludingATopicAndAddingOneFoundBySearchUpdatesTheBoard() {
        signIn()
        val client = FlipboardManager.instance.flapClient2.client
        val board = client.createBoard("My technology", "flipboard/topic%2Ftechnology",
                listOf("flipboard/topic%2Fscience", "flipboard/topic%2Ftravel")).blockingFirst().results.single()
        val section = Section(board)
        // the reader follows the board and has it on home
        FlipboardManager.instance.currentUser.addSection(section, true, true, "test", null)
        val add = URL("${server.url()}/v1/userstate/addCarouselFavorites/1").openConnection() as HttpURLConnection
        add.requestMethod = "POST"
        add.doOutput = true
        add.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        add.outputStream.use { it.write("sections=${URLEncoder.encode(board.remoteid, "UTF-8")}".toByteArray()) }
        assertEquals(200, add.responseCode)
        FlipboardManager.instance.markFirstLaunchDone()
        val activity = Robolectric.buildActivity(HomeCarouselActivity::class.java,
                HomeCarouselActivity.createIntent(FlipboardManager.instance.appContext, "test")).setup().visible().get()
        waitUntil("the header shown") { flipboard.AppProcess.shownTexts(activity.findViewById(R.id.home_carousel_header_wrapper)).contains("Edit home") }
        flipboard.AppProcess.tap(activity, activity.findViewById(R.id.home_carousel_header_edit_home))
        val editHome = ShadowDialog.getLatestDialog()
        val list = editHome.findViewById<RecyclerView>(R.id.favorites_reorder_recycler_view)
        waitUntil("the board in Edit home") { flipboard.AppProcess.texts(list).contains("My technology") }
        val row = (0 until list.childCount).map { list.getChildAt(it) as FavoritesReorderItemView }.single { it.titleTextView.text == "My technology" }
        tap(editHome, row.personalizeButton)
        val sheet = activity.bottomSheet
        // the board's own topics are picked, the root topic's other subtopics are offered
        waitUntil("the board's topics") { chips(sheet).keys == setOf("Science", "Travel", "Food", "Sports") }
        flipboard.AppProcess.settle()
        assertTrue(chips(sheet).getValue("Science").isSelected && chips(sheet).getValue("Travel").isSelected)
        assertTrue(!chips(sheet).getValue("Food").isSelected)
        // Done is seen at the bottom of the sheet's shown part
        assertTrue(flipboard.AppProcess.shownTexts(sheet).contains(activity.getString(R.string.done_button)))

        // a board keeps at least one topic: with none picked, Done says so and saves nothing
        flipboard.AppProcess.tap(activity, chips(sheet).getValue("Travel"))
        flipboard.AppProcess.tap(activity, chips(sheet).getValue("Science"))
        flipboard.AppProcess.tap(activity, sheet.findViewById(R.id.topic_customize_done))
        waitUntil("the refusal") { toastText() == activity.getString(R.string.personalize_deselect_all_error_message) }
        assertTrue(sheet.isSheetShowing)
        flipboard.AppProcess.tap(activity, chips(sheet).getValue("Science"))

        val search = sheet.findViewById<View>(R.id.topic_customize_search_bar) as EditText
        search.requestFocus()
        search.setText("foo")
        waitUntil("the search results") { chips(sheet).keys == setOf("Food") }
        // the sheet, raised for the search, shows its Done bar
        assertTrue(flipboard.AppProcess.shownTexts(sheet).contains(activity.getString(R.string.done_button)))
        flipboard.AppProcess.tap(activity, chips(sheet).getValue("Food"))
        flipboard.AppProcess.tap(activity, sheet.findViewById(R.id.topic_customize_nav_back_button))
        waitUntil("the board's topics again") { chips(sheet).keys == setOf("Science", "Travel", "Food", "Sports") }

        flipboard.AppProcess.tap(activity, sheet.findViewById(R.id.topic_customize_done))
        waitUntil("the saved board") { !sheet.isSheetShowing }
        assertEquals(activity.getString(R.string.magazine_editing_updated_item_toast), toastText())
        val saved = client.getBoardInfo(board.boardId).blockingFirst().results.single()
        assertEquals(listOf("Science", "Food"), saved.subsections.map { it.title })
        assertEquals(listOf("Science", "Food"), section.tocSection.subsections.map { it.title })
    }
}
