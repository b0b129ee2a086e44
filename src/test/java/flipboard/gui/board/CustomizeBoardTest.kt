package flipboard.gui.board

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.resources.R
import flapserver.FlapServer
import flipboard.activities.FlipboardActivity
import flipboard.app.CoreInitializer
import flipboard.gui.TopicTagView
import flipboard.model.TopicInfo
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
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
import org.robolectric.shadows.ShadowToast

/**
 * Job 62: a topic board's bottom sheet (showSectionBottomSheet, as the board's menus open it) loads the board and the
 * root topic's subtopics from the server stand-in (getBoardInfo, customizeBoard); the user excludes one of the
 * board's topics, finds another through the sheet's search and adds it, and Done saves both through updateBoard
 * (after refusing a board with no topic).
 */
@RunWith(RobolectricTestRunner::class)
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

    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text?.toString()

    @Test
    fun excludingATopicAndAddingOneFoundBySearchUpdatesTheBoard() {
        signIn()
        val client = FlipboardManager.instance.flapClient2.client
        val board = client.createBoard("My technology", "flipboard/topic%2Ftechnology",
                listOf("flipboard/topic%2Fscience", "flipboard/topic%2Ftravel")).blockingFirst().results.single()
        val section = Section(board)

        val host = Robolectric.buildActivity(FlipboardActivity::class.java).create()
        val activity = host.get()
        activity.setUsesBottomSheet(true)
        activity.setContentView(FrameLayout(activity))
        host.start().resume().visible()

        showSectionBottomSheet(activity, section, UsageEvent.MethodEventData.personalize, "test")
        val sheet = activity.bottomSheet
        // the board's own topics are picked, the root topic's other subtopics are offered
        waitUntil("the board's topics") { chips(sheet).keys == setOf("Science", "Travel", "Food", "Sports") }
        assertTrue(chips(sheet).getValue("Science").isSelected && chips(sheet).getValue("Travel").isSelected)
        assertTrue(!chips(sheet).getValue("Food").isSelected)

        // a board keeps at least one topic: with none picked, Done says so and saves nothing
        chips(sheet).getValue("Travel").performClick()
        chips(sheet).getValue("Science").performClick()
        sheet.findViewById<View>(R.id.topic_customize_done).performClick()
        waitUntil("the refusal") { toastText() == activity.getString(R.string.personalize_deselect_all_error_message) }
        assertTrue(sheet.isSheetShowing)
        chips(sheet).getValue("Science").performClick()

        val search = sheet.findViewById<View>(R.id.topic_customize_search_bar) as EditText
        search.requestFocus()
        search.setText("foo")
        waitUntil("the search results") { chips(sheet).keys == setOf("Food") }
        // the sheet, raised for the search, shows its Done bar
        assertTrue(flipboard.AppProcess.shownTexts(sheet).contains(activity.getString(R.string.done_button)))
        chips(sheet).getValue("Food").performClick()
        sheet.findViewById<View>(R.id.topic_customize_nav_back_button).performClick()
        waitUntil("the board's topics again") { chips(sheet).keys == setOf("Science", "Travel", "Food", "Sports") }

        sheet.findViewById<View>(R.id.topic_customize_done).performClick()
        waitUntil("the saved board") { !sheet.isSheetShowing }
        assertEquals(activity.getString(R.string.magazine_editing_updated_item_toast), toastText())
        val saved = client.getBoardInfo(board.boardId).blockingFirst().results.single()
        assertEquals(listOf("Science", "Food"), saved.subsections.map { it.title })
        assertEquals(listOf("Science", "Food"), section.tocSection.subsections.map { it.title })
    }
}
