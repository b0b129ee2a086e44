package flipboard.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.preference.CheckBoxPreference
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import app.R
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.service.AdPlacementManager
import flipboard.service.FlipboardManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 91, 93, 94, 95, 97 and 98: the settings pages open in place from the general page; the data usage, widget update,
 * font size, fullscreen and autoplay choices are applied and shown, the content cache page clears the cache, the internal
 * tools show the server in use, the labs toggle rotation, the ads page sets its overrides, help opens the help pages.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val server = FlapServer.start()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun startTheProcess() {
        context.getSharedPreferences("flipboard_settings", 0).edit().putBoolean("pref_key_enable_report_bug", true).commit()
        AppProcess.start(server)
    }

    @After
    fun stopServer() = server.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(activity: SettingsActivity, key: String) = AppProcess.tapSetting(activity, key)

    /** Back to the general page (the back key), then a finger on its row [key]. */
    private fun clickOnGeneral(activity: SettingsActivity, key: String) {
        activity.onBackPressed()
        idle()
        click(activity, key)
    }

    private fun summary(activity: SettingsActivity, key: String) = activity.getCurrentFragment()!!.findPreference(key).summary?.toString()

    /** Picks row [index] of the list dialog shown last, as a tap on it does. */
    private fun choose(index: Int) {
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val row = { dialog.recyclerView.findViewHolderForAdapterPosition(index)?.itemView }
        AppProcess.waitUntil("the choices laid out") { (row()?.width ?: 0) > 0 }
        AppProcess.tap(dialog, row()!!)
    }

    @Test
    fun settingsPagesApplyAndShowTheChoices() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(context, SettingsActivity::class.java)).setup().get()
        val general = settings.getCurrentFragment()!!
        assertEquals(0, general.sectionKey)
        // the toolbar shows the screen's title above the rows, not over the first one
        val toolbar = settings.findViewById<View>(R.id.toolbar)
        assertTrue(AppProcess.shownTexts(toolbar).contains(context.getString(R.string.settings_vc_title)))
        assertTrue(toolbar.bottom <= settings.findViewById<View>(R.id.fragment_container).top)
        assertTrue(summary(settings, "pref_about")!!.contains(FlipboardManager.instance.version))
        assertNotNull(general.findPreference("pref_sign_in"))
        assertNull(general.findPreference("pref_sign_out"))

        // Data usage (job 93)
        click(settings, "pref_reduce_data")
        choose(3)
        assertEquals("disabled", FlipboardManager.instance.networkManager2.getMobileDataMode())
        assertEquals(context.getString(R.string.settings_mobile_data_disabled), summary(settings, "pref_reduce_data"))

        // Widget updates (job 95)
        click(settings, "pref_widget_updates")
        choose(2)
        assertEquals(context.getString(R.string.widget_config_daily), summary(settings, "pref_widget_updates"))

        // Font size (job 95): a list of sizes; the choice is kept and shown
        click(settings, "pref_font_size")
        AppProcess.tapChoice(2)
        assertEquals("large", FlipboardManager.instance.prefs.getString("pref_font_size", null))
        assertEquals("large", summary(settings, "pref_font_size"))

        // Advanced page, in place (jobs 91, 95)
        click(settings, "pref_advanced")
        val advanced = settings.getCurrentFragment()!!
        assertEquals(2, advanced.sectionKey)
        click(settings, "fullscreen")
        assertTrue(settings.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // autoplay, on by default, as the video helper reads it: a tap turns it off
        assertTrue((advanced.findPreference("pref_key_autoplay_video_in_feeds") as CheckBoxPreference).isChecked)
        click(settings, "pref_key_autoplay_video_in_feeds")
        assertFalse((advanced.findPreference("pref_key_autoplay_video_in_feeds") as CheckBoxPreference).isChecked)
        assertFalse(FlipboardManager.instance.prefs.getBoolean("pref_key_autoplay_video_in_feeds", true))

        // Content cache (job 94), from the general page
        assertEquals(context.getString(R.string.settings_content_cache_external) + ", 128MB",
                general.findPreference("pref_content_cache").summary.toString())
        clickOnGeneral(settings, "pref_content_cache")
        assertEquals(3, settings.getCurrentFragment()!!.sectionKey)
        click(settings, "pref_content_cache_clear")
        val confirm = ShadowDialog.getLatestDialog() as MaterialDialog
        assertEquals(context.getString(R.string.settings_content_cache_confirm), confirm.contentView!!.text.toString())
        AppProcess.tap(confirm, confirm.getActionButton(DialogAction.POSITIVE))
        idle()
        assertTrue(!confirm.isShowing)

        // Internal tools (job 98), from the general page
        clickOnGeneral(settings, "pref_tools")
        assertEquals(4, settings.getCurrentFragment()!!.sectionKey)
        assertEquals(server.url(), summary(settings, "server_baseurl"))

        // Labs (jobs 91, 95): its toggles; rotation is what the launch screen reads
        clickOnGeneral(settings, "pref_key_labs")
        val labs = settings.getCurrentFragment()!!.preferenceScreen
        assertEquals(listOf("always_allow_rotation", "pref_key_test_activity_lab", "pref_key_hidden_comments_test"),
                (0 until labs.preferenceCount).map { labs.getPreference(it).key })
        click(settings, "always_allow_rotation")
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).create().get()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, launcher.requestedOrientation)

        // Ads (jobs 91, 96): the page shows the overrides; the persistent video ad can be turned off
        clickOnGeneral(settings, "pref_key_ads")
        assertEquals(8, settings.getCurrentFragment()!!.sectionKey)
        assertEquals("Not overridden", summary(settings, "ad_override"))
        assertTrue(AdPlacementManager.isPersistentVideoAdEnabled())
        click(settings, "override_enable_persistent_video_ad")
        AppProcess.tapChoice(2)
        assertFalse(AdPlacementManager.isPersistentVideoAdEnabled())

        // Changelog (job 98): the version's changes, from the app's assets
        clickOnGeneral(settings, "pref_key_changelog")
        val changelog = (ShadowDialog.getLatestDialog() as MaterialDialog).customView as WebView
        assertEquals("file:///android_asset/changelog.html", shadowOf(changelog).lastLoadedUrl)
        assertTrue(context.assets.open("changelog.html").bufferedReader().use { it.readText() }.contains("<li>"))

        // Help (job 97): the help pages open in the app's web screen
        AppProcess.tap(ShadowDialog.getLatestDialog(), (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE))
        click(settings, "pref_help")
        val help = shadowOf(settings).nextStartedActivity
        assertEquals(GenericFragmentActivity.TYPE_URL, help.getIntExtra(GenericFragmentActivity.EXTRA_FRAGMENT_TYPE, -1))
        assertTrue(help.getStringExtra("extra_url")!!.startsWith("https://"))
    }
}
