package flipboard.activities

import android.view.View
import android.view.ViewGroup
import app.R
import flipboard.AppProcess
import flipboard.gui.board.HomeCarouselActivity
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import flipboard.util.ActivityNavigator
import flipboard.util.SocialActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Jobs 40 and 49: a finger's tap on a story on home and on a magazine's page opens it in the article reader
 * (DetailActivity); a liked story is in the reader's likes section, which openLikes opens on the section screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so shownTexts sees what a device shows
class ArticleReaderTest : SignedInReaderTest() {

    @Test
    fun aStoryOpensInTheReaderAndOnceLikedIsInTheLikesSection() {
        // a finger's tap on the story on home (FOR YOU) opens the reader
        val story = "The last lighthouse keepers"
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java,
                HomeCarouselActivity.createIntent(app, "test")).setup().get()
        val pager = home.findViewById<View>(R.id.home_carousel_viewpager)
        waitUntil("FOR YOU's first story") { AppProcess.shownTexts(pager).contains(story) }
        AppProcess.tap(home, shown(pager, story))
        assertEquals(DetailActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)

        // and so does a tap on it on its magazine's page
        val magazine = fetched("flipboard/magazine%2F500")
        val item = magazine.items.first { it.title == story }
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, magazine.remoteId, "test", -1, false)).setup().get()
        val page = host.findViewById<View>(android.R.id.content)
        waitUntil("the magazine's story drawn") { AppProcess.shownTexts(page).contains(story) }
        AppProcess.tap(host, shown(page, story))
        val detailIntent = shadowOf(host).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detailIntent.component!!.className)
        val reader = Robolectric.buildActivity(DetailActivity::class.java, detailIntent).setup().get()
        assertFalse(reader.isFinishing)
        // the article's page: the toolbar across the top, the page's progress below it (the web view under them)
        val toolbar = reader.findViewById<View>(R.id.toolbar)
        waitUntil("the article's page laid out") { toolbar.width > 0 }
        assertEquals(reader.window.decorView.width, toolbar.width)
        assertTrue(reader.findViewById<View>(R.id.web_loading_progress).top >= toolbar.bottom)

        SocialActions.likeItem(reader, magazine, item, item, "test")
        var likes: Int? = null
        waitUntil("the like on the server") {
            if (likes == 0 || likes == null) {
                likes = -1
                FlipboardManager.instance.fetchCommentary(listOf(item.socialId!!)) { likes = it.items?.firstOrNull()?.likeCount ?: 0 }
            }
            likes == 1
        }
        ActivityNavigator.openLikes(reader, FlipboardManager.instance.currentUser.uid, "test")
        val likesIntent = shadowOf(reader).nextStartedActivity
        assertEquals(SectionActivity::class.java.name, likesIntent.component!!.className)
        val likesScreen = Robolectric.buildActivity(SectionActivity::class.java, likesIntent).setup().get()
        val likesSection = FlipboardManager.instance.currentUser.findSectionById(likesIntent.getStringExtra("extra_section_id"))
        waitUntil("the liked story in the likes section") { likesSection.items?.any { it.title == item.title } == true }
        assertFalse(likesScreen.isFinishing)
    }

    /** The text view that shows [text] on screen within [root]. */
    private fun shown(root: View, text: String): View =
            generateSequence(listOf(root)) { level -> level.flatMap { v -> if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.takeIf { it.isNotEmpty() } }
                    .flatten().first { it !is ViewGroup && AppProcess.shownTexts(it) == listOf(text) }
}
