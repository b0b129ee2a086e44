package flipboard.service

import android.content.Intent
import android.net.Uri
import flipboard.activities.SectionActivity
import flipboard.activities.ShareActivity
import flipboard.activities.TopicPickerActivity
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.URLEncoder

/** Jobs 4 and 8: flipboard.com web links and the Facebook app's links open their screens (a held magazine's, with its stories). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured as drawn, so shownTexts sees what a device shows
class WebLinksTest : ServerProcessTest() {
    private fun open(url: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(FlipboardUrlHandler::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        Robolectric.buildActivity(FlipboardUrlHandler::class.java, intent).setup()
        return shadowOf(app).nextStartedActivity
    }

    private fun encode(text: String) = URLEncoder.encode(text, "UTF-8")

    @Test
    fun webLinksOpenTheShareScreenAndResolvedSections() {
        val share = open("https://flipboard.com/share/?url=https%3A%2F%2Fexample.com%2Fstory")!!
        assertEquals(ShareActivity::class.java.name, share.component!!.className)
        assertEquals("https://example.com/story", share.getStringExtra(Intent.EXTRA_TEXT))

        val magazine = "https://flipboard.com/@reader/reading-list"
        val resolved = open(magazine)!!
        assertEquals(SectionActivity::class.java.name, resolved.component!!.className)
        assertEquals("resolve/flipboard/url/" + encode(magazine), resolved.getStringExtra("extra_section_id"))

        assertEquals(TopicPickerActivity::class.java.name, open("https://accounts.flipboard.com/reset")!!.component!!.className)

        // the Facebook app's VIEW names the class of the app's Facebook settings, from its own package
        fun fromFacebook(url: String): Intent {
            val facebook = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(app.packageName, FacebookDeepLinkHandler::class.java.name)
            assertTrue(app.packageManager.resolveActivity(facebook, 0)!!.activityInfo.exported)
            Robolectric.buildActivity(FacebookDeepLinkHandler::class.java, facebook).setup()
            return shadowOf(app).nextStartedActivity
        }
        assertEquals("resolve/flipboard/" + encode("url/" + encode(magazine)), fromFacebook(magazine).getStringExtra("extra_section_id"))

        // (one process, one core: opening a section the stand-in holds follows in the same test, from the web and from Facebook)
        FlipboardManager.instance.markFirstLaunchDone()
        val weekendReads = "https://flipboard.com/@editor/weekend-reads"
        for (intent in listOf(open(weekendReads)!!, fromFacebook(weekendReads))) {
            val screen = Robolectric.buildActivity(SectionActivity::class.java, intent).setup().get()
            flipboard.AppProcess.waitUntil("the magazine's story shown on the screen") {
                flipboard.AppProcess.shownTexts(screen.window.decorView).contains("The last lighthouse keepers")
            }
        }
    }
}
