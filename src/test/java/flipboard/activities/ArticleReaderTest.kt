package flipboard.activities

import android.view.View
import app.R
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

/**
 * Jobs 40 and 49: a story opens in the article reader (DetailActivity); a liked story is in the reader's likes
 * section, which openLikes opens on the section screen.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleReaderTest : SignedInReaderTest() {

    @Test
    fun aStoryOpensInTheReaderAndOnceLikedIsInTheLikesSection() {
        val technology = fetched("flipboard/topic%2Ftechnology")
        val item = technology.items.first { it.title == "Open-source tools that quietly run the internet" }
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, technology.remoteId, "test", -1, false)).setup().get()

        ActivityNavigator.openFeedItem(host, item, "test")
        val detailIntent = shadowOf(host).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, detailIntent.component!!.className)
        val reader = Robolectric.buildActivity(DetailActivity::class.java, detailIntent).setup().get()
        assertFalse(reader.isFinishing)
        // the article's page: the toolbar across the top, the page's progress below it (the web view under them)
        val toolbar = reader.findViewById<View>(R.id.toolbar)
        waitUntil("the article's page laid out") { toolbar.width > 0 }
        assertEquals(reader.window.decorView.width, toolbar.width)
        assertTrue(reader.findViewById<View>(R.id.web_loading_progress).top >= toolbar.bottom)

        SocialActions.likeItem(reader, technology, item, item, "test")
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
}
