package flipboard.activities

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.ViewFlipper
import app.resources.R
import flipboard.AppProcess
import flipboard.gui.board.HomeCarouselActivity
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Jobs 91, 18, 31: from a signed-out home, the profile's gear opens Settings, whose "Sign in" row signs the reader in;
 * Settings then shows the signed-in rows, and the home Back returns to is the reader's: their board on the carousel,
 * their name and magazine on the profile tab.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsSignInTest : ServerProcessTest() {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun aSignInFromSettingsMakesTheHomeBehindItTheReaders() {
        // the reader's board on home and their magazine, made on the web
        addCarouselFavorites("flipboard%2Ftopic%252Ftravel")
        java.net.URL("${server.url()}/v1/curator/createMagazine/1?title=Harbours").readText()
        FlipboardManager.instance.markFirstLaunchDone()
        val home = Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(app, "test")).setup()
        val anonymous = home.get()
        AppProcess.tap(anonymous, anonymous.findViewById<ViewGroup>(R.id.bottom_nav_ui_bottom_nav).getChildAt(4))
        AppProcess.tap(anonymous, anonymous.findViewById(R.id.profile_page_header_settings))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(anonymous).nextStartedActivity).setup()
        val list = settings.get().getCurrentFragment()!!.view!!.findViewById<ListView>(android.R.id.list)
        idle()
        val signIn = (0 until list.childCount).map { list.getChildAt(it) }.first { "Sign in" in AppProcess.shownTexts(it) }
        AppProcess.tap(settings.get(), signIn).also { idle() }

        val started = shadowOf(settings.get()).nextStartedActivityForResult
        val login = Robolectric.buildActivity(AccountLoginActivity::class.java, started.intent).setup().get()
        // the Smart Lock hint picker has no accounts on the device to offer
        val next = AppProcess.enterEmail(login, "reader@example.com")
        AppProcess.waitUntil("the password step") { login.findViewById<View>(R.id.account_login_password_input_layout).visibility == View.VISIBLE }
        login.findViewById<EditText>(R.id.account_login_password).setText("secret123")
        AppProcess.tap(login, next)
        AppProcess.waitUntil("the signed-in screen closing") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); login.isFinishing }
        val before = settings.get()
        shadowOf(before).receiveResult(started.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        AppProcess.waitUntil("the signed-in rows") { settings.get() !== before && settings.get().getCurrentFragment()?.findPreference("pref_sign_out") != null }
        assertNull(settings.get().getCurrentFragment()!!.findPreference("pref_sign_in"))

        // Back: the home behind Settings is the reader's
        settings.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        settings.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle()
        assertTrue(settings.get().isFinishing)
        AppProcess.waitUntil("the reader's board on home") {
            home.get() !== anonymous && AppProcess.texts(home.get().findViewById(R.id.home_carousel_title_slider)).contains("TRAVEL")
        }
        AppProcess.tap(home.get(), home.get().findViewById<ViewGroup>(R.id.bottom_nav_ui_bottom_nav).getChildAt(4))
        val profile = home.get().findViewById<ViewFlipper>(R.id.bottom_nav_ui_view_flipper).getChildAt(4)
        AppProcess.waitUntil("the reader's name and magazine on the profile tab") { AppProcess.texts(profile).containsAll(listOf("Ada Reader", "Harbours")) }
    }
}
