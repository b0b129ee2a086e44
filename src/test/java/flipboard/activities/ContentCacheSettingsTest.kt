package flipboard.activities

import android.content.Intent
import android.os.Looper
import flapserver.FlapServer
import app.R
import app.util.Formatter2
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import flipboard.AppProcess
import flipboard.service.FlipboardManager
import flipboard.util.ImageManager
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
 * Job 94 (and the settings back key, job 91): the content cache page shows how much of the cache is used, lists the
 * cache's locations and sizes, and shows the new figures after "Clear cache";
 * back on a page opened from the settings list returns to the list, and back on the list closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
class ContentCacheSettingsTest {
    private val server = FlapServer.start()

    @Before
    fun startTheProcess() {
        AppProcess.start(server)
        FlipboardManager.instance.markFirstLaunchDone()
    }

    @After
    fun stopServer() = server.stop()

    private fun click(settings: SettingsActivity, key: String) {
        AppProcess.tapSetting(settings, key)
    }

    @Test
    fun theCachePageShowsItsUseAndBackReturnsToTheList() {
        val context = RuntimeEnvironment.getApplication()
        // a download the image client kept, as each image the reader saw is
        ImageManager.imageDownloadClient.newCall(Request.Builder().url(server.url() + "/v1/static/config.json").build())
                .execute().use { it.body()!!.string() }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(context, SettingsActivity::class.java)).setup().get()
        assertFalse(settings.isFinishing)
        click(settings, "pref_content_cache")
        val cache = settings.getCurrentFragment()!!
        assertEquals(3, cache.sectionKey)
        val status = cache.findPreference("pref_content_cache_status").summary?.toString()
        assertTrue("status: $status", status != null && status.matches(Regex(".+ of .+ used")))

        // the size is a list; the choice is kept and shown
        AppProcess.tapSetting(settings, "cache_size")
        AppProcess.tapChoice(2)
        assertEquals("256MB", FlipboardManager.instance.prefs.getString("cache_size", null))
        assertEquals("256MB", cache.findPreference("cache_size").summary)

        click(settings, "pref_content_cache_clear")
        AppProcess.tap(ShadowDialog.getLatestDialog(), (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE))
        shadowOf(Looper.getMainLooper()).idle()
        val sizes = ImageManager.diskCacheSizes!!
        val cleared = cache.findPreference("pref_content_cache_status").summary?.toString()
        assertNotEquals(status, cleared)
        assertEquals(Formatter2.format(context.getString(R.string.settings_content_cache_header_format), sizes.first, sizes.second), cleared)

        settings.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(settings.isFinishing)
        assertEquals(0, settings.getCurrentFragment()!!.sectionKey)

        settings.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.isFinishing)
    }
}
