package flipboard.activities

import android.content.Intent
import android.os.Looper
import flipboard.AppProcess
import flipboard.gui.board.HomeCarouselActivity
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Jobs 12-18 and 84 (a class of its own: the sign-in stays in the process): a fresh device's cover waits for a Play
 * Store referral while the user's first home asks flint, which has no ad; the cover still waits and a referral opens its magazine.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class FirstLaunchCoverAdsTest : ServerProcessTest() {
    @Test
    fun aHomeFeedWithoutAnAdLeavesTheCoverWaitingForItsReferral() {
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val waiting = Robolectric.buildActivity(FirstLaunchCoverActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // signed in, onboarding done: home's package feed (the NGL variant, forced as the debug settings allow) gets no ad
        AppProcess.signIn()
        FlipboardManager.instance.markFirstLaunchDone()
        FlipboardManager.instance.prefs.edit().putBoolean("pref_key_enable_report_bug", true)
                .putString("pref_key_ngl_experiment_override", "1").commit()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(app, "test")).setup().get()
        AppProcess.waitUntil("home's stories") { AppProcess.shownTexts(home.window.decorView).contains("Chip makers race to build smaller transistors.") }
        assertFalse(waiting.isFinishing)

        val permalink = FlipboardManager.instance.flapClient2.client
                .shortenSection("flipboard/magazine%2F500", "Weekend Reads", null, null, null).blockingFirst().getPermalink()!!
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "flipit=" + java.net.URLEncoder.encode("https://flip.it/" + permalink.substringAfterLast('/'), "UTF-8")))
        AppProcess.waitUntil("the referral's magazine") { waiting.isFinishing }
        assertEquals("flipboard/magazine%2F500", shadowOf(waiting).nextStartedActivity.getStringExtra("extra_section_id"))
    }
}
