package flipboard.activities

import android.view.View
import android.widget.EditText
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 21 and 22: the signed-in user edits the profile, then changes the password from the edit-profile screen. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : ServerProcessTest() {
    @Test
    fun editProfileSavesNameAndBioThenChangePasswordReplacesThePassword() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))

        val editProfile = Robolectric.buildActivity(UpdateAccountActivity::class.java).setup().get()
        val shown = AppProcess.texts(editProfile.window.decorView)
        assertTrue(shown.toString(), shown.contains("Ada Reader"))
        editProfile.findViewById<EditText>(core.res.R.id.update_account_name_edittext).setText("Ada Lovelace")
        editProfile.findViewById<EditText>(core.res.R.id.update_account_edit_bio).setText("Reads everything")
        editProfile.findViewById<View>(core.res.R.id.update_button).performClick()
        AppProcess.waitUntil("the saved profile") { editProfile.isFinishing }
        val held = AppProcess.serverUserInfo(server, "1")
        assertTrue(held, held.contains("\"name\":\"Ada Lovelace\"") && held.contains("\"description\":\"Reads everything\""))
        assertEquals("Ada Lovelace", FlipboardManager.instance.currentUser.getAccount("flipboard").name)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.any { it.action == "flipboard.app.broadcast.SYNC_USER_UPDATE" })

        val again = Robolectric.buildActivity(UpdateAccountActivity::class.java).setup().get()
        again.findViewById<View>(core.res.R.id.update_account_password).performClick()
        val next = shadowOf(again).nextStartedActivity
        val changePassword = Robolectric.buildActivity(GenericActivity::class.java, next).setup().get()
        changePassword.findViewById<EditText>(R.id.update_password_existing).setText("secret123")
        changePassword.findViewById<EditText>(R.id.update_password_new).setText("n3w-secret")
        changePassword.findViewById<View>(R.id.update_password_button).performClick()
        AppProcess.waitUntil("the changed password") { changePassword.isFinishing }
        assertTrue(AppProcess.signIn("reader@example.com", "secret123")!!.startsWith("error"))
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "n3w-secret"))
    }
}
