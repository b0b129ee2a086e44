package flipboard.service

import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.activities.ServiceLoginActivity
import flipboard.activities.SettingsActivity
import flipboard.testing.ServerProcessTest
import flipboard.gui.section.FeedItemMenus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Job 28: an expired service session asks, over the screen in front, to sign in again; OK opens the service login. One alert at a time. A Like whose service session ended on the server shows it; after the sign-in the like reaches the server. */
@RunWith(RobolectricTestRunner::class)
class ReloginAlertTest : ServerProcessTest() {
    @Test
    fun anExpiredSessionAlertOpensTheServiceLoginOnOk() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        val frontScreen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val front = frontScreen.get()
        AlertHelper.showReloginAlert("pocket")
        AlertHelper.showReloginAlert("pocket")
        AppProcess.waitUntil("the relogin alert") { front.supportFragmentManager.findFragmentByTag("relogin") != null }
        assertEquals(1, front.supportFragmentManager.fragments.count { it.tag == "relogin" })
        val alert = (front.supportFragmentManager.findFragmentByTag("relogin") as DialogFragment).dialog as MaterialDialog
        println("relogin: ${AppProcess.texts(alert.window!!.decorView)}")
        AppProcess.tap(alert, alert.getActionButton(DialogAction.POSITIVE))
        val login = shadowOf(front).nextStartedActivity
        assertEquals(ServiceLoginActivity::class.java.name, login.component!!.className)
        assertEquals("pocket", login.getStringExtra("service"))

        // a Like, from a story's menu, on a service's story whose session ended on the server: the server asks for
        // relogin and the alert shows again; after the service's sign-in the like reaches the server
        AppProcess.waitUntil("the first alert closed") { front.supportFragmentManager.findFragmentByTag("relogin") == null }
        signInOnTheServicePages(Intent().putExtra("service", "nytimes"), frontScreen)
        URL("${server.url()}/v1/flipboard/removeService/1?service=nytimes").readText()
        val world = FlipboardManager.instance.currentUser.getOrAddSection("nytimes/section%2Fworld", null, null, "nytimes", null, false)
        FeedUpdater.updateFeed(world, true)
        AppProcess.waitUntil("the world news") { world.items?.isNotEmpty() == true }
        like(front, world)
        AppProcess.waitUntil("the relogin alert of the like") { front.supportFragmentManager.findFragmentByTag("relogin") != null }
        ((front.supportFragmentManager.findFragmentByTag("relogin") as DialogFragment).dialog as MaterialDialog).let { AppProcess.tap(it, it.getActionButton(DialogAction.POSITIVE)) }
        val relogin = shadowOf(front).nextStartedActivity
        assertEquals("nytimes", relogin.getStringExtra("service"))
        signInOnTheServicePages(relogin, frontScreen)
        like(front, world)
        @Suppress("UNCHECKED_CAST")
        val likes = FlapServer::class.java.getDeclaredField("likes").apply { isAccessible = true }.get(server) as Map<String, Set<String>>
        AppProcess.waitUntil("the like on the server") { likes[world.items[0].id].orEmpty().contains("1") }
    }

    /** Taps Like in the menu of [section]'s first story (its long-press menu). */
    private fun like(screen: SettingsActivity, section: Section) {
        FeedItemMenus.showOverflowMenu(screen, screen.window.decorView, section.items[0], section, null, null, 0, true, true, false)
        shadowOf(Looper.getMainLooper()).idle()
        fun find(v: View): View? = if (v is TextView && v.text.toString() == "Like") v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var row = find(ShadowDialog.getLatestDialog().window!!.decorView) ?: throw AssertionError("no Like in ${AppProcess.texts(ShadowDialog.getLatestDialog().window!!.decorView)}")
        while (!row.isClickable) row = row.parent as View
        AppProcess.tap(ShadowDialog.getLatestDialog(), row)
    }

    /** The service's sign-in pages (ServiceLoginActivity started with [intent]) over [front], the name and password posted. */
    private fun signInOnTheServicePages(intent: Intent, front: ActivityController<SettingsActivity>) {
        front.pause()
        val login = Robolectric.buildActivity(ServiceLoginActivity::class.java, intent).setup()
        val screen = login.get()
        val form = URL(server.url() + "/v1/users/services/1").openConnection() as HttpURLConnection
        form.instanceFollowRedirects = false
        form.requestMethod = "POST"
        form.doOutput = true
        form.outputStream.use { it.write("loginService=nytimes&username=ada&password=pw".toByteArray()) }
        val pages = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        shadowOf(pages).webViewClient.shouldOverrideUrlLoading(pages, form.getHeaderField("Location"))
        AppProcess.waitUntil("the nytimes account") { FlipboardManager.instance.currentUser.hasAccount("nytimes") }
        login.pause().stop().destroy() // back to the screen before
        front.resume()
    }
}
