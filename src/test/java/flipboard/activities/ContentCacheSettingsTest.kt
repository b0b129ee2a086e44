package flipboard.activities

import android.content.Intent
import android.os.Looper
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.service.FlipboardManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 94 (and the settings back key, job 91): the content cache page shows how much of the cache is used;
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
        val page = settings.getCurrentFragment()!!
        page.onPreferenceTreeClick(page.preferenceScreen, page.findPreference(key))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theCachePageShowsItsUseAndBackReturnsToTheList() {
        val context = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(context, SettingsActivity::class.java)).setup().get()
        assertFalse(settings.isFinishing)
        click(settings, "pref_content_cache")
        val cache = settings.getCurrentFragment()!!
        assertEquals(3, cache.sectionKey)
        val status = cache.findPreference("pref_content_cache_status").summary?.toString()
        assertTrue("status: $status", status != null && status.matches(Regex(".+ of .+ used")))

        settings.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(settings.isFinishing)
        assertEquals(0, settings.getCurrentFragment()!!.sectionKey)

        settings.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.isFinishing)
    }
}
