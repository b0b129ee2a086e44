/*
 * Checks that signing in opens a session on the server and that signing out from settings ends it.
 * The test signs in through AppProcess and reads FlapServer's private sessions map by reflection.
 * It then taps the settings' sign-out row and the confirming dialog's positive button. Last, it
 * polls until the map is empty and the local user is back to uid "0".
 */
package flipboard.service

import android.content.Intent
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.activities.SettingsActivity
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 27's server side: signing in opens a session on the server, and the settings' sign-out ends it. */
@RunWith(RobolectricTestRunner::class)
class ServerSessionTest : ServerProcessTest() {
    /**
     * The cast assumes a map of strings; only its values are returned, and the test compares them
     * with user ids.
     */
    @Suppress("UNCHECKED_CAST")
    private fun serverSessions(): Collection<String> =
            (FlapServer::class.java.getDeclaredField("sessions").apply { isAccessible = true }.get(server) as Map<String, String>).values

    @Test
    fun signingOutEndsTheSessionOnTheServer() {
        AppProcess.signIn()
        // Exactly one open session, belonging to user 1.
        assertEquals(listOf("1"), serverSessions().toList())

        // Section key 0 opens the settings page that holds the pref_sign_out row tapped next.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent().putExtra("pref_section_key", 0)).setup().get()
        AppProcess.tapSetting(settings, "pref_sign_out")
        val signOut = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE)
        // Until the button has a width, it has no area for the tap to land on.
        AppProcess.waitUntil("the sign-out alert laid out") { signOut.width > 0 }
        AppProcess.tap(ShadowDialog.getLatestDialog(), signOut)
        // The session ends on the server asynchronously, so the test polls rather than checking
        // once.
        AppProcess.waitUntil("the session's end on the server") { serverSessions().isEmpty() }
        assertEquals("0", FlipboardManager.instance.currentUser.uid)
    }
}
