package flipboard.gui.board

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.testing.PackageFeedAdsTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 39 (app/feed): home's package feed (the NGL variant, forced as the debug settings allow; flint has no ad) shows
 * the stories of its section, each row its headline (an audio story with no artist, its title alone), source and
 * excerpt, each text of a row in a place of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class PackageFeedTest : PackageFeedAdsTest() {
    override fun ad() = ""

    @Test
    fun homesPackageFeedShowsItsStoriesEachTextInItsOwnPlace() {
        @Suppress("UNCHECKED_CAST") // an audio story with no artist: its headline is its title alone
        (FlapServer::class.java.getDeclaredField("feeds").apply { isAccessible = true }.get(server) as Map<String, MutableList<JsonObject>>)
                .getValue("flipboard/topic%2Ftechnology").add(Gson().fromJson("""{"id":"audio-1","type":"audio","service":"flipboard",
                    "title":"A workshop radio hour on varnish","audioURL":"https://radio.example/varnish.mp3","dateCreated":1765399900}""", JsonObject::class.java))
        val root = openHome().window.decorView
        val stories = listOf("Chip makers race to build smaller transistors", "news.example", "Chip makers race to build smaller transistors.",
                "A guide to keeping your phone's battery healthy.", "A workshop radio hour on varnish")
        waitUntil("the stories shown", { AppProcess.shownTexts(root) }) { AppProcess.shownTexts(root).containsAll(stories) }

        val shown = shownTextViews(find(RecyclerView::class.java, root)!!).map { view -> Rect().also { view.getGlobalVisibleRect(it) } to view.text }
        shown.forEachIndexed { i, (rect, text) ->
            shown.drop(i + 1).forEach { (other, otherText) -> assertTrue("\"$text\" drawn over \"$otherText\"", !Rect.intersects(rect, other)) }
        }
    }

    private fun shownTextViews(view: View): List<TextView> = when {
        view is TextView -> if (AppProcess.shownTexts(view).isNotEmpty()) listOf(view) else emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTextViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
