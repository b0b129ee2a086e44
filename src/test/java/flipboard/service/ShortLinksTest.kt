package flipboard.service

import android.content.Intent
import android.net.Uri
import app.R
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL

/**
 * Job 5: a flip.it short link is lengthened by the server, then its target opens: a section's link its section
 * screen, a story's link its web address; a link the server does not know shows the shortener's error.
 */
@RunWith(RobolectricTestRunner::class)
class ShortLinksTest : ServerProcessTest() {
    /** The flip.it link the server made for [what] (someone shared it). */
    private fun shortLink(endpoint: String, what: String): String {
        val answer = URL("${server.url()}/v1/social/$endpoint/2?$what").readText()
        return "https://flip.it/" + Regex("/s/([^\"]+)\"").find(answer)!!.groupValues[1]
    }

    /** Opens [link] as the system does; the screen started once the server answered. */
    private fun open(link: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(FlipboardUrlHandler::class.java.name, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        Robolectric.buildActivity(FlipboardUrlHandler::class.java, intent).setup()
        var started: Intent? = null
        AppProcess.waitUntil("the lengthened $link") {
            started = shadowOf(app).nextStartedActivity
            started != null || ShadowToast.shownToastCount() > 0
        }
        return started
    }

    @Test
    fun shortLinksOpenTheirSectionOrStoryAndAnUnknownOneShowsTheError() {
        val section = open(shortLink("shortenSection", "sectionid=flipboard%2Ftopic%252Ftechnology"))!!
        assertEquals(SectionActivity::class.java.name, section.component!!.className)
        assertEquals("flipboard/topic%2Ftechnology", section.getStringExtra("extra_section_id"))

        val story = open(shortLink("shortenURL", "url=https%3A%2F%2Fnews.example%2Ftech%2Fbattery"))!!
        assertEquals(Intent.ACTION_VIEW, story.action)
        assertEquals("https://news.example/tech/battery", story.dataString)

        assertEquals(null, open("https://flip.it/nosuchlink"))
        assertEquals(listOf(app.getString(R.string.compose_url_shorten_error)), AppProcess.texts(AppProcess.laidOut(ShadowToast.getLatestToast().view!!)))
    }
}
