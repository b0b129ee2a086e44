package flipboard.service

import android.support.v4.app.DialogFragment
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import flipboard.AppProcess
import flipboard.activities.ServiceLoginActivity
import flipboard.activities.SettingsActivity
import flipboard.testing.ServerProcessTest
import flipboard.util.SocialActions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 28: an expired service session asks, over the screen in front, to sign in again; OK opens the service login. One alert at a time. A like that the server answers with relogin shows it. */
@RunWith(RobolectricTestRunner::class)
class ReloginAlertTest : ServerProcessTest() {
    @Test
    fun anExpiredSessionAlertOpensTheServiceLoginOnOk() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        val front = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        AlertHelper.showReloginAlert("pocket")
        AlertHelper.showReloginAlert("pocket")
        AppProcess.waitUntil("the relogin alert") { front.supportFragmentManager.findFragmentByTag("relogin") != null }
        assertEquals(1, front.supportFragmentManager.fragments.count { it.tag == "relogin" })
        val alert = (front.supportFragmentManager.findFragmentByTag("relogin") as DialogFragment).dialog as MaterialDialog
        println("relogin: ${AppProcess.texts(alert.window!!.decorView)}")
        alert.getActionButton(DialogAction.POSITIVE).performClick()
        val login = shadowOf(front).nextStartedActivity
        assertEquals(ServiceLoginActivity::class.java.name, login.component!!.className)
        assertEquals("pocket", login.getStringExtra("service"))

        // a like on a story of a service without a session: the server asks for relogin, the alert shows again
        AppProcess.waitUntil("the first alert closed") { front.supportFragmentManager.findFragmentByTag("relogin") == null }
        val world = FlipboardManager.instance.currentUser.getOrAddSection("nytimes/section%2Fworld", null, null, "nytimes", null, false)
        FeedUpdater.updateFeed(world, true)
        AppProcess.waitUntil("the world news") { world.items?.isNotEmpty() == true }
        SocialActions.likeItem(front, world, world.items[0], world.items[0], "test")
        AppProcess.waitUntil("the relogin alert of the like") { front.supportFragmentManager.findFragmentByTag("relogin") != null }
        ((front.supportFragmentManager.findFragmentByTag("relogin") as DialogFragment).dialog as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        assertEquals("nytimes", shadowOf(front).nextStartedActivity.getStringExtra("service"))
    }
}
