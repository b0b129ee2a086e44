/*
 * Walks the settings account rows against the test server in one ordered pass. It signs in, waits
 * for the read-later services, opens settings on section 0, reads the read-later row, then opens
 * its ReadLaterActivity from the row's own intent. After checking the list and tapping its first
 * row, it signs out from the same settings screen through the confirmation dialog. The read-later
 * summary and list are only checked once the service registry is filled, so that wait must stay
 * first.
 */
package flipboard.activities

import android.content.Intent
import android.widget.ListView
import app.resources.R
import flipboard.AppProcess
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 26 and 27 from settings: "read later" lists the server's read-later services, none linked, and a tap opens the
 * service's login; "sign out", confirmed, leaves an anonymous user and starts the app over
 * (where the launch screen sends it).
 */
@RunWith(RobolectricTestRunner::class)
class SettingsAccountsTest : ServerProcessTest() {
    @Test
    fun readLaterListsTheServicesAndSignOutAfterConfirmingLeavesAnAnonymousUser() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        // The registry fills in the background after sign-in; reading the list before then would
        // find no services.
        AppProcess.waitUntil("the server's services") { flipboard.service.ConfigServiceRegistry.getReadLaterServices().isNotEmpty() }
        // Section key 0 is the general page, which holds both the read-later and the sign-out
        // rows.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent().putExtra("pref_section_key", 0)).setup().get()
        val section = settings.getCurrentFragment()!!

        val readLaterPref = section.findPreference("pref_read_later")
        assertEquals(settings.getString(R.string.settings_read_later_none), readLaterPref.summary.toString())
        val readLater = Robolectric.buildActivity(ReadLaterActivity::class.java, readLaterPref.intent).setup().get()
        val list = readLater.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Row 0 is "Pocket", so the tap below must start the login with service "pocket".
        assertEquals(listOf("Pocket", "Instapaper"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        assertTrue((0 until list.adapter.count).none { list.isItemChecked(it) })
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the list laid out
        AppProcess.tap(readLater, list.getChildAt(0)).also { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) } // the list clicks once the row's press shows
        val login = shadowOf(readLater).nextStartedActivity
        assertEquals(ServiceLoginActivity::class.java.name, login.component!!.className)
        assertEquals("pocket", login.getStringExtra("service"))

        // The sign-out row is tapped on the settings activity opened earlier, so its finishing is
        // what the wait below watches.
        AppProcess.tapSetting(settings, "pref_sign_out")
        shadowOf(android.os.Looper.getMainLooper()).idle() // the dialog is laid out
        val dialog = ShadowDialog.getLatestDialog() as com.afollestad.materialdialogs.MaterialDialog
        assertTrue(AppProcess.texts(dialog.window!!.decorView).contains(settings.getString(R.string.confirm_sign_out_msg_flipboard)))
        AppProcess.tap(dialog, dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE))
        AppProcess.waitUntil("the sign-out") { settings.isFinishing }
        assertEquals("0", FlipboardManager.instance.currentUser.uid)
        // Only the components are compared, so extras on either intent do not matter.
        assertEquals(LaunchActivity.intentFor(settings, "settings").component, shadowOf(settings).nextStartedActivity.component)
    }
}
