package flipboard.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import flipboard.AppProcess
import flipboard.activities.LaunchActivity
import flipboard.gui.toc.CoverPage
import flipboard.model.FeedItem
import flipboard.model.Image
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Job 37: on a tablet the launcher opens the table of contents, whose cover page shows a cover story (its title and
 * source) and moves on to the next; its profile target opens the profile beside it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so shownTexts sees what a device shows
class TabletTocActivityTest : ServerProcessTest() {
    @Test
    fun aTabletLaunchOpensTheTocAndTheProfileTargetShowsTheProfileDialog() {
        // the cover's animations move on as the test moves the clock (an unpaused choreographer moves it at each frame
        // of an animation, so the cover, whose pictures are at hand, would go through its stories without end)
        ShadowChoreographer.setPaused(true)
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        FlipboardManager.instance.markFirstLaunchDone()
        // the cover stories, with two stories whose pictures are large enough for the cover
        val coverStories = FlipboardManager.instance.currentUser.coverStories
        FeedUpdater.updateFeed(coverStories, true)
        AppProcess.waitUntil("the cover stories") { coverStories.items?.isNotEmpty() == true }
        val stories = mapOf("Saffron harvest in La Mancha" to "coral.png", "Salt flats at dawn" to "bread.png").map { (title, picture) ->
            FeedItem().apply {
                id = picture; type = "post"; this.title = title; sourceURL = "https://photos.example/$picture"; authorDisplayName = "Photo Desk"
                image = Image(largeURL = "${server.url()}/uploads/$picture", original_width = 1024, original_height = 768)
            }
        }
        coverStories.addItems(stories)
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(TabletTocActivity::class.java.name, next.component!!.className)

        val toc = Robolectric.buildActivity(TabletTocActivity::class.java, next).setup().get()
        assertTrue(!toc.isFinishing)
        println("toc: ${AppProcess.texts(toc.window.decorView)}")
        val cover = coverPage(toc.window.decorView)!!
        var first: String? = null
        AppProcess.waitUntil("a cover story drawn") {
            frames()
            first = stories.map { it.title!! }.firstOrNull { AppProcess.shownTexts(cover).contains(it) }
            first != null
        }
        assertTrue(AppProcess.shownTexts(cover).containsAll(listOf("Photo Desk", "/ photos.example")))
        // the next cover story follows once the first's picture has been shown a while
        AppProcess.waitUntil("the next cover story") {
            frames()
            stories.any { it.title != first && AppProcess.shownTexts(cover).contains(it.title!!) }
        }

        val withProfile = Robolectric.buildActivity(TabletTocActivity::class.java,
                TabletTocActivity.newIntent(toc, TabletTocActivity.OpenTarget.OPEN_PROFILE)).setup().get()
        frames()
        val profile = withProfile.supportFragmentManager.findFragmentByTag("profile")
        assertNotNull(profile)
        AppProcess.waitUntil("the profile's name") { frames(); AppProcess.texts(profile!!.view!!).contains("Ada Reader") }
    }

    /** The screen's next frames (a tenth of a second). */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun coverPage(view: View): CoverPage? = view as? CoverPage
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { coverPage(group.getChildAt(it)) } }
}
