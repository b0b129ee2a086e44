/*
 * Signs a reader in against the test server, opens the profile page on the home screen's fifth
 * bottom tab, and drives the edit-profile and change-password screens by taps and typed text. Each
 * check reads the app's current user, the server's user record, or the private users map of
 * FlapServer, read by reflection. Most steps wait for an asynchronous result before asserting. The
 * steps must run in order: the refused username, then the accepted save, then the password change
 * on that same account.
 */
package flipboard.activities

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ViewFlipper
import app.resources.R
import com.google.gson.JsonObject
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.gui.board.HomeCarouselActivity
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Jobs 21 and 22: the signed-in user edits the profile from the open profile tab (a finger on the name); a username
 * another account holds is refused and the screen stays; the saved name shows on the open tab at once; then the
 * password is changed from the edit-profile screen (a wrong current password is refused with the server's message).
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : ServerProcessTest() {
    @Test
    fun editProfileSavesNameAndBioThenChangePasswordReplacesThePassword() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        FlipboardManager.instance.markFirstLaunchDone()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(app, "test")).setup().get()
        // Index 4 is the fifth bottom tab, and the view flipper's child at the same index is its
        // page.
        AppProcess.tap(home, home.findViewById<ViewGroup>(R.id.bottom_nav_ui_bottom_nav).getChildAt(4))
        val profile = home.findViewById<ViewFlipper>(R.id.bottom_nav_ui_view_flipper).getChildAt(4)
        AppProcess.waitUntil("the reader's name on the profile tab") { AppProcess.texts(profile).contains("Ada Reader") }
        // The list is filled by findViewsWithText; single() fails unless the name appears exactly
        // once, so the tap lands on one view.
        AppProcess.tap(home, ArrayList<View>().also { profile.findViewsWithText(it, "Ada Reader", View.FIND_VIEWS_WITH_TEXT) }.single())

        // The tap only records the started intent on the home activity's shadow, so the edit
        // screen is built from that intent here.
        val editProfile = Robolectric.buildActivity(UpdateAccountActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val shown = AppProcess.texts(editProfile.window.decorView)
        assertTrue(shown.toString(), shown.contains("Ada Reader"))
        editProfile.findViewById<EditText>(core.res.R.id.update_account_name_edittext).setText("Ada Lovelace")
        editProfile.findViewById<EditText>(core.res.R.id.update_account_edit_bio).setText("Reads everything")
        // the editor's username is taken: the server refuses it, the screen stays with its message, the app keeps "reader"
        val username = editProfile.findViewById<EditText>(core.res.R.id.update_account_edit_username)
        username.setText("editor")
        AppProcess.tap(editProfile, editProfile.findViewById(core.res.R.id.update_button))
        val failed = app.getString(R.string.updateaccount_failed_title)
        // The toast's view is laid out so its texts can be read; the wait ends only when the toast
        // holds the failure title alone.
        AppProcess.waitUntil("the refusal") { ShadowToast.getLatestToast()?.let { AppProcess.texts(AppProcess.laidOut(it.view)) } == listOf(failed) }
        assertFalse(editProfile.isFinishing)
        // The refused name leaves the app's flipboard account unchanged.
        assertEquals("reader", FlipboardManager.instance.currentUser.getAccount("flipboard").screenname)
        assertTrue(AppProcess.serverUserInfo(server, "1").contains("\"screenname\":\"reader\""))

        // Restoring the account's own username lets the next save go through.
        username.setText("reader")
        AppProcess.tap(editProfile, editProfile.findViewById(core.res.R.id.update_button))
        // The screen finishing is the sign that the save was accepted.
        AppProcess.waitUntil("the saved profile") { editProfile.isFinishing }
        val held = AppProcess.serverUserInfo(server, "1")
        assertTrue(held, held.contains("\"name\":\"Ada Lovelace\"") && held.contains("\"description\":\"Reads everything\""))
        assertEquals("Ada Lovelace", FlipboardManager.instance.currentUser.getAccount("flipboard").name)
        // The save broadcasts a user-sync update, read from the application's shadow.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "flipboard.app.broadcast.SYNC_USER_UPDATE" })
        AppProcess.waitUntil("the new name on the open profile tab") { AppProcess.texts(profile).contains("Ada Lovelace") }

        // A new edit screen, built without an intent, gives access to the password row.
        val again = Robolectric.buildActivity(UpdateAccountActivity::class.java).setup().get()
        AppProcess.tap(again, again.findViewById(core.res.R.id.update_account_password))
        // The password row starts GenericActivity, and the change-password panel is built from
        // that intent.
        val next = shadowOf(again).nextStartedActivity
        val changePassword = Robolectric.buildActivity(GenericActivity::class.java, next).setup().get()
        changePassword.findViewById<EditText>(R.id.update_password_existing).setText("secret123")
        val newPassword = changePassword.findViewById<EditText>(R.id.update_password_new)
        // Done on the keyboard while the new password is shorter than the app's 8 characters: nothing is sent
        val serverUsers = FlapServer::class.java.getDeclaredField("users").apply { isAccessible = true }.get(server) as Map<String, JsonObject>
        // "n3w-sec" has 7 characters, one under the minimum.
        newPassword.setText("n3w-sec")
        newPassword.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Queued work runs here, so a request, had one been sent, would already have changed the
        // stored password.
        AppProcess.settle()
        assertEquals("secret123", serverUsers.getValue("1").get("password").asString)
        assertFalse(changePassword.isFinishing)
        // a wrong current password: the server's refusal is shown and the panel stays
        val existing = changePassword.findViewById<EditText>(R.id.update_password_existing)
        existing.setText("wrong-pass")
        // At 10 characters, this new password passes the length check, so only the wrong current
        // password can cause the refusal.
        newPassword.setText("n3w-secret")
        AppProcess.tap(changePassword, changePassword.findViewById(R.id.update_password_button))
        AppProcess.waitUntil("the refusal shown") { ShadowToast.getLatestToast()?.let { "The current password is wrong" in AppProcess.texts(AppProcess.laidOut(it.view)) } == true }
        assertFalse(changePassword.isFinishing)
        assertEquals("secret123", serverUsers.getValue("1").get("password").asString)
        existing.setText("secret123")
        AppProcess.tap(changePassword, changePassword.findViewById(R.id.update_password_button))
        AppProcess.waitUntil("the changed password") { changePassword.isFinishing }
        // Once the change is saved, the old password is refused with a message starting with
        // "error", and the new one signs in.
        assertTrue(AppProcess.signIn("reader@example.com", "secret123")!!.startsWith("error"))
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "n3w-secret"))
    }
}
