/*
 * Reads the server's private user map by reflection to see which push tokens each uid holds. The
 * reader (uid "1") signs in and gets the device's token; a token refresh registers it again
 * without adding a copy. Sign-out through settings takes the token off the reader, and the editor
 * (uid "2") gets it on sign-in. The steps run in order because the server and FcmManager's flags
 * carry over between them.
 */
package flipboard.fcm

import android.content.Intent
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.JsonObject
import com.google.firebase.iid.FirebaseInstanceId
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

/**
 * Job 72: signing in registers the device's push token for the user on the server, and so does a new token; signing out
 * takes it from the user, and the next user to sign in gets it.
 */
@RunWith(RobolectricTestRunner::class)
class PushTokenRegistrationTest : ServerProcessTest() {
    @Suppress("UNCHECKED_CAST")
    private fun tokensOnServer(uid: String): List<String> {
        // getValue throws if the uid is unknown; a user with no "tokens" array gives an empty
        // list.
        val users = FlapServer::class.java.getDeclaredField("users").apply { isAccessible = true }.get(server) as Map<String, JsonObject>
        return users.getValue(uid).getAsJsonArray("tokens")?.map { it.asString } ?: emptyList()
    }

    @Test
    fun signingInRegistersTheTokenANewTokenAgainAndItFollowsTheNextUser() {
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        assertEquals(emptyList<String>(), tokensOnServer("1"))

        AppProcess.signIn()
        AppProcess.waitUntil("the token registration") { tokensOnServer("1").isNotEmpty() }
        assertEquals(listOf(token), tokensOnServer("1"))
        // Waiting until no registration is running keeps the refresh below from overlapping the
        // sign-in's registration.
        AppProcess.waitUntil("the registration to finish") { FcmManager.fcmRegisteredWithFlap && !FcmManager.registeringFlap }

        Robolectric.buildService(FlipboardFcmMessagingService::class.java).create().get().onNewToken(token)
        AppProcess.waitUntil("the new token's registration") { FcmManager.fcmRegisteredWithFlap }
        // The same token registered twice still shows as one entry.
        assertEquals(listOf(token), tokensOnServer("1"))

        // (one process, one core: the sign-out and the next user follow in the same test)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent().putExtra("pref_section_key", 0)).setup().get()
        AppProcess.tapSetting(settings, "pref_sign_out")
        val signOut = (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE)
        // Tapping before the button is laid out would miss it, so the test waits for a nonzero
        // width.
        AppProcess.waitUntil("the sign-out alert laid out") { signOut.width > 0 }
        AppProcess.tap(ShadowDialog.getLatestDialog(), signOut)
        AppProcess.waitUntil("the reader's token to leave") { tokensOnServer("1").isEmpty() }

        assertEquals("signed in", AppProcess.signIn("editor@example.com", "secret456"))
        AppProcess.waitUntil("the editor's token") { tokensOnServer("2") == listOf(token) }
        // The token has moved to the editor, and none is left on the reader.
        assertEquals(emptyList<String>(), tokensOnServer("1"))
    }
}
