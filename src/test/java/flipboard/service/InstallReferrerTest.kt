/*
 * Has the server shorten a section into a permalink, builds a flip.it link from that permalink,
 * and sends the link inside an install referrer broadcast. The app stores the link in its prefs
 * together with the referrer's utm values. A LaunchActivity started afterwards opens the link's
 * section instead of onboarding and clears the stored link. The launch must come after the wait
 * for the stored referral, or there would be nothing to open.
 */
package flipboard.service

import android.content.Intent
import android.os.Looper
import flipboard.AppProcess
import flipboard.activities.LaunchActivity
import flipboard.activities.SectionActivity
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 9 and the referral branch of job 1: the Play Store's install referrer names a flip.it link; the app lengthens
 * and keeps it, and the first launch opens its target instead of onboarding.
 */
@RunWith(RobolectricTestRunner::class)
class InstallReferrerTest : ServerProcessTest() {
    /**
     * This is the prefs file the app writes the referral to; mode 0 is MODE_PRIVATE.
     */
    private val prefs = app.getSharedPreferences("flipboard_settings", 0)

    private fun waitUntil(what: String, done: () -> Boolean) = flipboard.AppProcess.waitUntil(what, done)

    @Test
    fun referredInstallOpensTheReferralOnFirstLaunch() {
        val permalink = FlipboardManager.instance.flapClient2.client
                .shortenSection("flipboard/topic%2Ftechnology", "Technology", null, null, null).blockingFirst().getPermalink()!!
        val flipit = "https://flip.it/" + permalink.substringAfterLast('/')
        // The link is URL-encoded so that any & or = inside it cannot split the referrer's
        // parameters.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=briefing&utm_medium=share&utm_campaign=spring&flipit=" + java.net.URLEncoder.encode(flipit, "UTF-8")))
        // The broadcast is handled asynchronously, so the test waits for the stored link to
        // appear.
        waitUntil("the stored referral") { prefs.getString("key_playstore_flipit_redirect", null) != null }
        // utm_source=briefing sets from_briefing, and utm_campaign is stored as campaign.
        assertTrue(prefs.getBoolean("from_briefing", false))
        assertEquals("spring", prefs.getString("campaign", null))

        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val opened = shadowOf(launcher).nextStartedActivity
        assertEquals(SectionActivity::class.java.name, opened.component!!.className)
        assertEquals("flipboard/topic%2Ftechnology", opened.getStringExtra("extra_section_id"))
        // The stored link is removed once the launch has used it.
        assertNull(prefs.getString("key_playstore_flipit_redirect", null))
    }
}
