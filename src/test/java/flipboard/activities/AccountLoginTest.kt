package flipboard.activities

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ViewFlipper
import app.resources.R
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import flipboard.AppProcess
import app.terms.TermsOfUse
import flipboard.gui.board.HomeCarouselActivity
import flipboard.model.TopicInfo
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.json.JSONObject
import java.net.URL
import java.time.Duration

/**
 * Jobs 18, 31, 55, sign-in from the profile tab of a home whose device picked topics signed out: the reader picks email, the
 * device has no saved Google accounts to offer, the server knows the address so the password is asked; a wrong one
 * shows the server's error, whose help opens the password help page with its "Contact us" (job 45); the right one signs
 * the reader in and the screen closes with the result; the open home is then the reader's: their boards on the
 * carousel in place of the device's topics, their name on the profile tab.
 */
@RunWith(RobolectricTestRunner::class)
class AccountLoginTest : ServerProcessTest() {
    private fun topics(view: View): List<View> = when {
        view.tag is TopicInfo && view.visibility == View.VISIBLE -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { topics(view.getChildAt(it)) }.distinctBy { (it.tag as TopicInfo).remoteid }
        else -> emptyList()
    }

    @Test
    fun theReaderSignsInFromTheProfileTabAfterAWrongPasswordAndHomeIsTheirs() {
        // the device took onboarding's curation path signed out: three topics on its home (the device's favorites version 1)
        val topicPicker = Robolectric.buildActivity(TopicPickerActivity::class.java, LaunchActivity.intentFor(app, "firstlaunch")).setup().get()
        AppProcess.waitUntil("the recommended topics") { topics(topicPicker.window.decorView).size >= 3 }
        val picked = topics(topicPicker.window.decorView).take(3).onEach { AppProcess.tap(topicPicker, it) }.map { it.tag as TopicInfo }
        TermsOfUse.storeSelectedTopics(picked.associateBy { it.remoteid })
        CurationEduActivity.start(topicPicker)
        val edu = Robolectric.buildActivity(CurationEduActivity::class.java, shadowOf(topicPicker).nextStartedActivity).setup().get()
        repeat(2) { AppProcess.tap(edu, edu.findViewById(R.id.curation_edu_next)) }
        val controller = Robolectric.buildActivity(HomeCarouselActivity::class.java, shadowOf(edu).nextStartedActivity).setup()
        val anonymous = controller.get()
        val topicTitles = picked.map { it.title.uppercase() }
        AppProcess.waitUntil("the picked topics on home") { AppProcess.texts(anonymous.findViewById(R.id.home_carousel_title_slider)).containsAll(topicTitles) }
        // the reader's two boards on their home, made on the web (the reader's favorites version 1 too)
        val boards = listOf("Bakeries", "Reefs").map { JSONObject(URL("${server.url()}/v1/flipboard/createBoard/1?title=$it").readText()).getJSONArray("results").getJSONObject(0).getString("remoteid") }
        addCarouselFavorites(boards.joinToString(",") { java.net.URLEncoder.encode(it, "UTF-8") })
        AppProcess.tap(anonymous, anonymous.findViewById<ViewGroup>(R.id.bottom_nav_ui_bottom_nav).getChildAt(4))
        AppProcess.tap(anonymous, anonymous.findViewById(R.id.profile_anonymous_signup_button))
        val started = shadowOf(anonymous).nextStartedActivityForResult
        val login = Robolectric.buildActivity(AccountLoginActivity::class.java, started.intent).setup().get()
        val screen = login.window.decorView

        // the Smart Lock hint picker has no accounts on the device to offer
        val next = AppProcess.enterEmail(login, "reader@example.com")
        val password = login.findViewById<View>(R.id.account_login_password_input_layout)
        AppProcess.waitUntil("the password step") { password.visibility == View.VISIBLE }
        assertTrue(AppProcess.texts(screen).toString(), AppProcess.texts(screen).contains(login.getString(R.string.first_launch_cover_page_sign_in)))

        login.findViewById<EditText>(R.id.account_login_password).setText("wrong-password")
        AppProcess.tap(login, next)
        AppProcess.waitUntil("the error") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val error = AppProcess.texts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(error.toString(), error.contains("Incorrect username or password"))
        AppProcess.tap(ShadowDialog.getLatestDialog(), (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE))
        val help = shadowOf(login).nextStartedActivity
        assertEquals(GenericFragmentActivity.TYPE_URL, help.getIntExtra(GenericFragmentActivity.EXTRA_FRAGMENT_TYPE, -1))
        val helpPage = Robolectric.buildActivity(GenericFragmentActivity::class.java, help).setup().get()
        assertTrue(AppProcess.texts(helpPage.window.decorView).contains(login.getString(R.string.contact_us)))
        assertEquals("0", FlipboardManager.instance.currentUser.uid)

        login.findViewById<EditText>(R.id.account_login_password).setText("secret123")
        AppProcess.tap(login, next)
        AppProcess.waitUntil("the signed-in screen closing") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            login.isFinishing
        }
        assertEquals("1", FlipboardManager.instance.currentUser.uid)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(shadowOf(login).resultIntent.getBooleanExtra("logged_into_existing_account", false))

        // the open home is the reader's now: their board in the carousel's title strip, their name on the profile tab
        shadowOf(anonymous).receiveResult(started.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        AppProcess.waitUntil("the reader's boards on home") {
            controller.get() !== anonymous && AppProcess.texts(controller.get().findViewById(R.id.home_carousel_title_slider)).containsAll(listOf("BAKERIES", "REEFS"))
        }
        val home = controller.get()
        assertTrue(AppProcess.texts(home.findViewById(R.id.home_carousel_title_slider)).none { it in topicTitles })
        AppProcess.tap(home, home.findViewById<ViewGroup>(R.id.bottom_nav_ui_bottom_nav).getChildAt(4))
        val profile = home.findViewById<ViewFlipper>(R.id.bottom_nav_ui_view_flipper).getChildAt(4)
        AppProcess.waitUntil("the reader's name on the profile tab") { AppProcess.texts(profile).contains("Ada Reader") }
        assertFalse(AppProcess.texts(profile).any { it.equals(login.getString(R.string.fl_account_login_or_signup), true) })
        assertFalse(FlipboardManager.instance.currentUser.needsFlipboardAccount())
    }
}
