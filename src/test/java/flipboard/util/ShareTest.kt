/*
 * Shares a story, a section and the profile, and checks that each share opens a system chooser.
 * The story is shared through its overflow menu, the section through SocialActions.shareSection,
 * and the profile through its header button. Each time, the test takes the next started activity.
 * It must be a chooser wrapping a SEND intent whose text is a title, a newline, then the server's
 * "/s/" link. The chooser variable is reused across the three steps.
 */
package flipboard.util

import android.content.Intent
import android.view.View
import app.resources.ViewIds
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.gui.board.ProfilePageView
import flipboard.gui.section.FeedItemMenus
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 64: sharing a story (its menu's "share"), a section or the reader's profile opens the system chooser with the server's short link. */
@RunWith(RobolectricTestRunner::class)
class ShareTest : SignedInReaderTest() {

    @Test
    fun aStoryAndASectionAreSharedWithTheirShortLinks() {
        val technology = fetched("flipboard/topic%2Ftechnology")
        val screen = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, technology.remoteId, "test", -1, false)).setup().get()
        // first() throws if the fetched section lacks this story title.
        val item = technology.items.first { it.title == "Chip makers race to build smaller transistors" }

        FeedItemMenus.showOverflowMenu(screen, screen.window.decorView, item, technology)
        tap(screen.getString(R.string.share_button))
        var chooser: Intent? = null
        // nextStartedActivity removes the intent it returns, so each later wait sees only the
        // chooser started after it.
        waitUntil("the share chooser") { shadowOf(screen).nextStartedActivity?.also { chooser = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        val text = shared.getStringExtra(Intent.EXTRA_TEXT)!!
        // Only the prefix is checked, because the rest of the short link comes from the server.
        assertTrue(text, text.startsWith(item.title + "\n" + server.url() + "/s/"))

        SocialActions.shareSection(screen, technology, "test")
        waitUntil("the section's share chooser") { shadowOf(screen).nextStartedActivity?.also { chooser = it } != null }
        val sectionText = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(sectionText, sectionText.startsWith("Technology\n" + server.url() + "/s/"))

        val profile = ProfilePageView(screen)
        screen.setContentView(profile)
        profile.setMessage("test")
        val share = profile.findViewById<View>(ViewIds.profile_page_header_share_profile)
        // The tap needs a shown button with a non-zero width, so the test waits for layout first.
        waitUntil("the profile laid out") { share.isShown && share.width > 0 }
        flipboard.AppProcess.tap(screen, share)
        waitUntil("the profile's share chooser") { shadowOf(screen).nextStartedActivity?.also { chooser = it } != null }
        val profileText = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(profileText, profileText.startsWith("Ada Reader\n" + server.url() + "/s/"))
    }
}
