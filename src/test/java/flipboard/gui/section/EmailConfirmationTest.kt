package flipboard.gui.section

import android.content.Intent
import android.net.Uri
import flipboard.AppProcess
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.gui.board.HomeCarouselActivity
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.FlipboardUrlHandler
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Job 23: the editor has not confirmed the email address yet. Posting in the group the editor belongs to asks to
 * confirm it first; "resend email" has the server send the confirmation mail again. A flipboard://showverifyemail
 * link opens the profile with the confirm-email prompt due at once: a new account's profile, which waits for the prompt's
 * delay, then shows the confirm-email header, whose button has the server send the mail and offers to open the mail app.
 */
@RunWith(RobolectricTestRunner::class)
class EmailConfirmationTest : ServerProcessTest() {
    @Test
    fun postingInAGroupAsksToConfirmTheEmailAndResendReachesTheServer() {
        assertEquals("signed in", AppProcess.signIn("editor@example.com", "secret456"))
        FlipboardManager.instance.markFirstLaunchDone()
        val group = FlipboardManager.instance.currentUser.getOrAddSection("flipboard/community%2Fphotographers", "community", "Photographers", "flipboard", null, false)
        FeedUpdater.updateFeed(group, true)
        AppProcess.waitUntil("the group's metadata") { group.meta2.isMember() }
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, group.remoteId, "test", -1, false)).setup().get()

        AppProcess.tapMenuItem(host, R.id.menu_flip_compose)
        shadowOf(android.os.Looper.getMainLooper()).idle() // the alert is laid out
        val alert = ShadowDialog.getLatestDialog().window!!.decorView
        val shown = AppProcess.texts(alert)
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.confirm_email_to_post_message, "editor@example.com", "Photographers")))
        var resend: android.view.View? = generateSequence(listOf(alert)) { level -> level.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map { v.getChildAt(it) } else emptyList() }.takeIf { it.isNotEmpty() } }
                .flatten().filterIsInstance<android.widget.TextView>().first { it.text.toString() == app.getString(R.string.verify_email_resend_email_button) }
        while (resend != null && !resend.isClickable) resend = resend.parent as? android.view.View
        AppProcess.tap(ShadowDialog.getLatestDialog(), resend!!)
        AppProcess.waitUntil("the confirmation mail") { server.confirmationMailsSent() == listOf("editor@example.com") }

        // a new account's profile waits for the prompt's delay, which a verify-email link bypasses
        assertEquals("signed in", AppProcess.signIn("ngozi@example.com", "welcome1"))
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(app, "test")).setup()
        AppProcess.tap(home.get(), home.get().findViewById<android.view.ViewGroup>(R.id.bottom_nav_ui_bottom_nav).getChildAt(4))
        val profile = home.get().findViewById<android.widget.ViewFlipper>(R.id.bottom_nav_ui_view_flipper).getChildAt(4)
        val header = app.getString(R.string.confirm_email_header_title)
        assertFalse(AppProcess.texts(profile).contains(header))

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("flipboard://showverifyemail")).addCategory(Intent.CATEGORY_BROWSABLE)
        val handler = Robolectric.buildActivity(FlipboardUrlHandler::class.java, link).setup().get()
        val opened = shadowOf(handler).nextStartedActivity
        assertEquals(HomeCarouselActivity::class.java.name, opened.component!!.className)
        assertTrue(FlipboardManager.instance.prefs.getBoolean("pref_key_bypass_confirm_email_prompt_delay", false))
        home.newIntent(opened)
        AppProcess.waitUntil("the confirm-email header") { AppProcess.texts(profile).containsAll(listOf(header, app.getString(R.string.confirm_email_header_message), "ngozi@example.com")) }
        AppProcess.tap(home.get(), profile.findViewById(R.id.confirm_email_confirm_button))
        AppProcess.waitUntil("the confirmation mail") { server.confirmationMailsSent() == listOf("editor@example.com", "ngozi@example.com") }
        AppProcess.waitUntil("the open-mail prompt") {
            ShadowDialog.getLatestDialog()?.let { AppProcess.texts(it.window!!.decorView).contains(app.getString(R.string.open_mail_button)) } == true
        }
    }
}
