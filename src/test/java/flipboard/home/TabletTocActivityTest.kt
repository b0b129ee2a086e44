package flipboard.home

import android.content.Intent
import flipboard.AppProcess
import flipboard.activities.LaunchActivity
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

/** Job 37: on a tablet the launcher opens the table of contents, whose profile target opens the profile beside it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xlarge-land")
class TabletTocActivityTest : ServerProcessTest() {
    @Test
    fun aTabletLaunchOpensTheTocAndTheProfileTargetShowsTheProfileDialog() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        FlipboardManager.instance.markFirstLaunchDone()
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(TabletTocActivity::class.java.name, next.component!!.className)

        val toc = Robolectric.buildActivity(TabletTocActivity::class.java, next).setup().get()
        assertTrue(!toc.isFinishing)
        println("toc: ${AppProcess.texts(toc.window.decorView)}")

        val withProfile = Robolectric.buildActivity(TabletTocActivity::class.java,
                TabletTocActivity.newIntent(toc, TabletTocActivity.OpenTarget.OPEN_PROFILE)).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val profile = withProfile.supportFragmentManager.findFragmentByTag("profile")
        assertNotNull(profile)
        AppProcess.waitUntil("the profile's name") { AppProcess.texts(profile!!.view!!).contains("Ada Reader") }
    }
}
