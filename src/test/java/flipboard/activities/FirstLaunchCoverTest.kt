/*
 * Drives the phone's first-launch cover under Robolectric, building each screen from the intent
 * that the screen before it started. The first test opens a section link before onboarding is
 * done. It then checks that the next cover shows the link message and a header, continues to the
 * topic picker, shows the account-required dialog when the invite extra is set, and records
 * acceptance once the terms sheet's continue button is tapped. The second test sends an
 * install-referrer broadcast with a shortened section link while the cover is open, and expects
 * the cover to finish into that section's screen.
 */
package flipboard.activities

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import app.resources.R
import app.terms.TermsOfUse
import flipboard.gui.FirstLaunchCoverView
import flipboard.service.FlipboardUrlHandler
import flipboard.testing.ServerProcessTest
import flipboard.util.ActivityNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 12 and 16: the phone's welcome cover, its startup dialogs and the terms sheet. */
@RunWith(RobolectricTestRunner::class)
class FirstLaunchCoverTest : ServerProcessTest() {
    /**
     * Asserts that the intent targets the cover before building it, then idles the main looper so
     * that work posted during setup has run before the caller inspects fragments or views.
     */
    private fun cover(intent: Intent): FirstLaunchCoverActivity {
        assertEquals(FirstLaunchCoverActivity::class.java.name, intent.component!!.className)
        val cover = Robolectric.buildActivity(FirstLaunchCoverActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return cover
    }

    @Test
    fun coverShowsItsDialogsAndContinuesToTheTopicPicker() {
        // a section link opened before onboarding is done: the cover then explains it
        Robolectric.buildActivity(FlipboardUrlHandler::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://showsection/flipboard/topic%252Ftechnology"))).setup()
        // The link handler above is only set up; its effect shows here as the smartlink message
        // fragment on this cover.
        val afterLink = cover(ActivityNavigator.buildFirstLaunchIntent(app))
        assertNotNull(afterLink.supportFragmentManager.findFragmentByTag("smartlink_message"))
        val header = (afterLink.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as FirstLaunchCoverView).headerView
        assertTrue(header.text.isNotBlank())

        flipboard.AppProcess.tap(afterLink, header.rootView.findViewById(R.id.first_launch_cover_continue))
        assertEquals(TopicPickerActivity::class.java.name, shadowOf(afterLink).nextStartedActivity.component!!.className)

        val invited = cover(ActivityNavigator.buildFirstLaunchIntent(app).putExtra("extra_show_invite_dialog", true))
        assertNotNull(invited.supportFragmentManager.findFragmentByTag("account_required"))

        // Terms start unaccepted, so the last assertion shows that the tap on continue is what
        // records acceptance.
        assertFalse(TermsOfUse.hasAcceptedTermsOfUse)
        TermsOfUse.showTermsDialog(invited, "firstlaunch")
        val terms = ShadowDialog.getLatestDialog()
        assertTrue(terms.isShowing)
        assertTrue(terms.findViewById<TextView>(R.id.terms_of_use_dialog_terms).text.isNotBlank())
        val agree = terms.findViewById<android.view.View>(R.id.terms_of_use_dialog_continue_button)
        // Waits for the dialog's layout pass so the button has a width before it is tapped.
        flipboard.AppProcess.waitUntil("the terms laid out") { agree.width > 0 }
        flipboard.AppProcess.tap(terms, agree)
        assertFalse(terms.isShowing)
        assertTrue(TermsOfUse.hasAcceptedTermsOfUse)
    }

    @Test
    fun aPlayStoreReferralThatArrivesWhileTheCoverIsOpenOpensItsLink() {
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val waiting = cover(shadowOf(launcher).nextStartedActivity)
        assertFalse(waiting.isFinishing)

        // The server shortens the section, and the last path segment of the returned permalink
        // becomes the short link, which is URL-encoded after flipit= in the referrer extra.
        val permalink = flipboard.service.FlipboardManager.instance.flapClient2.client
                .shortenSection("flipboard/topic%2Fscience", "Science", null, null, null).blockingFirst().getPermalink()!!
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "flipit=" + java.net.URLEncoder.encode("https://flip.it/" + permalink.substringAfterLast('/'), "UTF-8")))
        // The broadcast's effect is polled for: the cover must finish before the activity it
        // started is read.
        flipboard.AppProcess.waitUntil("the referral's link") { waiting.isFinishing }
        val opened = shadowOf(waiting).nextStartedActivity
        assertEquals(SectionActivity::class.java.name, opened.component!!.className)
        assertEquals("flipboard/topic%2Fscience", opened.getStringExtra("extra_section_id"))
    }
}
