package flipboard.gui.search

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.testing.ServerProcessTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Job 67: search opened from the explore tab with a term shows the sections the server finds; a topic found opens its page; a word
 *  that matches nothing shows the no-results text. */
@RunWith(RobolectricTestRunner::class)
class SearchTest : ServerProcessTest() {
    @Test
    fun aSearchTermShowsTheMatchingSections() {
        val explore = Robolectric.buildActivity(SearchPhoneActivity::class.java).setup().get()
        flipboard.gui.discovery.DiscoveryView(explore, null).startSearch("tech")
        val started = shadowOf(explore).nextStartedActivity
        assertEquals(SearchPhoneActivity::class.java.name, started.component!!.className)

        val search = Robolectric.buildActivity(SearchPhoneActivity::class.java, started).setup().get()
        AppProcess.waitUntil("the results") { "#TECHNOLOGY" in AppProcess.texts(search.window.decorView) }
        val texts = AppProcess.texts(search.window.decorView)
        assertTrue(texts.toString(), "#SCIENCE" !in texts)

        // the topic result opens the topic, its page header showing the topic's title
        fun find(view: View): View? = if (view is TextView && view.text.toString() == "#TECHNOLOGY") view
                else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var result = find(search.window.decorView)
        while (result != null && !result.isClickable) result = result.parent as? View
        AppProcess.tap(search, result!!)
        val topic = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        AppProcess.waitUntil("the topic's header") { "Technology" in AppProcess.shownTexts(topic.window.decorView) }

        // a word that matches nothing, then Enter: the results page says so
        val input = search.findViewById<TextView>(flipboard.app.R.id.search_view_input)
        AppProcess.tap(search, input)
        input.text = "qwzxv"
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        AppProcess.waitUntil("the no-results text") { "No results" in AppProcess.shownTexts(search.window.decorView) }

        // the server out of reach, another word and Enter: the search fails, the spinner goes and the results page shows again
        server.stop()
        val toasts = ShadowToast.shownToastCount()
        AppProcess.tap(search, input)
        input.text = "space"
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        AppProcess.waitUntil("the error message") { ShadowToast.shownToastCount() > toasts }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the loading spinner still shows", !search.findViewById<View>(flipboard.app.R.id.search_result_loading_spinner).isShown)
        assertTrue(AppProcess.shownTexts(search.window.decorView).toString(), "No results" in AppProcess.shownTexts(search.window.decorView))
    }
}

/** Jobs 57, 67: searching "photog" lists the photographers' group, its row drawing the group's title (the row's title is a UsernameTextView). */
@RunWith(RobolectricTestRunner::class)
class SearchGroupTest : ServerProcessTest() {
    @Test
    fun searchingPhotogListsTheGroup() {
        val intent = android.content.Intent(app, SearchPhoneActivity::class.java).putExtra("search_term", "photog")
        val search = Robolectric.buildActivity(SearchPhoneActivity::class.java, intent).setup().get()
        AppProcess.waitUntil("the group") { "Photographers" in AppProcess.shownTexts(search.window.decorView) }
    }
}

/** Job 67: typing part of a name (no Enter) lists the server's matching sections on the typeahead page; a tap on one opens it.
 *  (A class of its own: the core, made once per process, talks to the first test's server.) */
@RunWith(RobolectricTestRunner::class)
class SearchTypeaheadTest : ServerProcessTest() {
    @Test
    fun typingShowsTheMatchingSections() {
        val search = Robolectric.buildActivity(SearchPhoneActivity::class.java).setup().get()
        search.findViewById<TextView>(flipboard.app.R.id.search_view_input).text = "scien"
        // the text changes are debounced on Rx's clock (real time), which waitUntil lets pass
        AppProcess.waitUntil("the typeahead rows") { "Science" in AppProcess.shownTexts(search.window.decorView) }
        assertTrue("Technology" !in AppProcess.shownTexts(search.window.decorView))
        fun find(view: View): View? = if (view is TextView && view.text.toString() == "Science") view
                else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        AppProcess.tap(search, find(search.window.decorView)!!)
        val topic = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        AppProcess.waitUntil("the topic's header") { "Science" in AppProcess.shownTexts(topic.window.decorView) }
    }
}

/** Job 67: "sea" + Enter, a finger on ARTICLES: the stories tab lists the stories of the story section found; then on TOPICS:
 *  the topics tab lists the topics found and no magazine.
 *  (The server's data for the run adds two topics, a magazine and a story section about the sea.) */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTabsTest {
    private val server = FlapServer.start(File.createTempFile("seed", ".json").apply {
        writeText(File(FlapServer.DEFAULT_SEED).readText().replaceFirst("\"sections\": [", "\"sections\": [" +
                "{\"remoteid\": \"flipboard/topic%2Fsea-kayaking\", \"title\": \"Sea Kayaking\", \"feedType\": \"topic\"}, " +
                "{\"remoteid\": \"flipboard/topic%2Fsea-shanties\", \"title\": \"Sea Shanties\", \"feedType\": \"topic\"}, " +
                "{\"remoteid\": \"flipboard/magazine%2F900\", \"title\": \"Sea Glass Finds\", \"feedType\": \"magazine\"}, " +
                "{\"remoteid\": \"flipboard/topic%2Fsea-stories\", \"title\": \"Sea Stories\", \"feedType\": \"story\", \"items\": [" +
                "{\"id\": \"item-sea\", \"type\": \"post\", \"title\": \"The last lighthouse keeper\", \"sourceURL\": \"https://news.example/sea\"}]},"))
        deleteOnExit()
    })

    @Before
    fun startTheProcess() = AppProcess.start(server)

    @After
    fun stopServer() = server.stop()

    @Test
    fun theTopicsTabOpenedAfterArticlesListsOnlyTopics() {
        val search = Robolectric.buildActivity(SearchPhoneActivity::class.java).setup().get()
        val input = search.findViewById<TextView>(flipboard.app.R.id.search_view_input)
        input.text = "sea"
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        AppProcess.waitUntil("the results") { "Sea Glass Finds" in AppProcess.shownTexts(search.window.decorView) }

        fun find(view: View, text: String): View? = if (view is TextView && view.text.toString() == text) view
                else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), text) } }
        AppProcess.tap(search, find(search.window.decorView, "ARTICLES")!!)
        val screen = Canvas(Bitmap.createBitmap(search.window.decorView.width, search.window.decorView.height, Bitmap.Config.ARGB_8888))
        AppProcess.waitUntil("the stories of the story section found") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            search.window.decorView.draw(screen)
            "The last lighthouse keeper" in AppProcess.shownTexts(search.window.decorView)
        }
        AppProcess.tap(search, find(search.window.decorView, "TOPICS")!!)
        AppProcess.waitUntil("the topics") { // the pager scrolls there frame by frame, as the screen draws
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            search.window.decorView.draw(screen)
            "#SEA SHANTIES" in AppProcess.shownTexts(search.window.decorView)
        }
        val texts = AppProcess.shownTexts(search.window.decorView)
        assertTrue(texts.toString(), "#SEA KAYAKING" in texts && "Sea Glass Finds" !in texts)
    }
}
