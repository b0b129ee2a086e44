package flipboard.activities

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ViewFlipper
import app.resources.R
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
import java.time.Duration

/**
 * Job 18, sign-up from settings ("create account"): a new address is free, so a password makes the account; the
 * details step then saves the user's name on the server and the screen closes with the result; the profile tab shows
 * that name. Job 21: edit profile then saves the new account's name and bio.
 */
@RunWith(RobolectricTestRunner::class)
class AccountSignUpTest : ServerProcessTest() {
    @Test
    fun aNewAddressCreatesTheAccountAndTheDetailsStepSavesTheName() {
        val signUp = Robolectric.buildActivity(AccountLoginActivity::class.java,
                AccountLoginActivity.createIntent(RuntimeEnvironment.getApplication(), false, false, "settings")).setup().get()
        val screen = signUp.window.decorView
        assertTrue(AppProcess.texts(screen).contains(signUp.getString(R.string.account_signup_header)))

        // the Smart Lock hint picker has no accounts on the device to offer
        val next = AppProcess.enterEmail(signUp, "grace.hopper@example.com")
        val password = signUp.findViewById<View>(R.id.account_login_password_input_layout)
        AppProcess.waitUntil("the password step") { password.visibility == View.VISIBLE }
        assertTrue(AppProcess.texts(screen).contains(signUp.getString(R.string.fl_account_create_button_title)))
        signUp.findViewById<EditText>(R.id.account_login_password).setText("cobol1959")
        AppProcess.tap(signUp, next)

        val name = signUp.findViewById<EditText>(R.id.account_login_full_name)
        AppProcess.waitUntil("the details step") { FlipboardManager.instance.prefs.getBoolean("pref_pending_account_details", false) }
        assertTrue(FlipboardManager.instance.currentUser.isLoggedIn)
        val uid = FlipboardManager.instance.currentUser.uid
        name.setText("Grace Hopper")
        AppProcess.tap(signUp, signUp.findViewById(R.id.account_login_details_next_button))
        AppProcess.waitUntil("the saved details") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            signUp.isFinishing
        }
        val held = AppProcess.serverUserInfo(server, uid)
        assertTrue(held, held.contains("\"name\":\"Grace Hopper\"") && held.contains("\"email\":\"grace.hopper@example.com\""))
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).resultCode)
        assertFalse(shadowOf(signUp).resultIntent.getBooleanExtra("logged_into_existing_account", true))

        // the profile tab shows the name typed
        FlipboardManager.instance.markFirstLaunchDone()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(app, "test")).setup().get()
        AppProcess.tap(home, home.findViewById<ViewGroup>(R.id.bottom_nav_ui_bottom_nav).getChildAt(4))
        val profile = home.findViewById<ViewFlipper>(R.id.bottom_nav_ui_view_flipper).getChildAt(4)
        AppProcess.waitUntil("the typed name on the profile tab") { AppProcess.texts(profile).contains("Grace Hopper") }

        // job 21: edit profile saves the new account's name and bio
        val editProfile = Robolectric.buildActivity(UpdateAccountActivity::class.java).setup().get()
        editProfile.findViewById<EditText>(core.res.R.id.update_account_name_edittext).setText("Grace B. Hopper")
        editProfile.findViewById<EditText>(core.res.R.id.update_account_edit_bio).setText("Wrote the first compiler")
        AppProcess.tap(editProfile, editProfile.findViewById(core.res.R.id.update_button))
        AppProcess.waitUntil("the saved profile") { editProfile.isFinishing }
        val saved = AppProcess.serverUserInfo(server, uid)
        assertTrue(saved, saved.contains("\"name\":\"Grace B. Hopper\"") && saved.contains("\"description\":\"Wrote the first compiler\""))
    }
}
