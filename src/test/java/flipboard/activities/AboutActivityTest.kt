package flipboard.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import app.R
import flipboard.service.Config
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

/**
 * Jobs 96 and 81: settings' "About" shows the version and the device id; its terms link opens the terms page named by
 * the server's config.json, its licenses link the open-source licenses; a long press on the logo opens the ads partner
 * settings.
 */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest : ServerProcessTest() {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aboutShowsTheVersionAndOpensTheTermsAndLicenses() {
        val deadline = System.currentTimeMillis() + 15_000
        while (Config.getConfig().TermsOfUseURLString.isEmpty()) {
            assertTrue("timed out waiting for config.json", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(context, SettingsActivity::class.java)).setup().get()
        val page = settings.getCurrentFragment()!!
        val about = Robolectric.buildActivity(AboutActivity::class.java, page.findPreference("pref_about").intent).setup().get()
        val manager = FlipboardManager.instance
        assertEquals("${context.getString(R.string.flipboard_app_title)} ${manager.version}",
                about.findViewById<TextView>(R.id.about_flipboard_version).text.toString())
        assertEquals(manager.udid, about.findViewById<TextView>(R.id.about_udid).text.toString())

        about.findViewById<View>(R.id.about_terms_of_use).performClick()
        val terms = shadowOf(about).nextStartedActivity
        assertEquals(GenericFragmentActivity.TYPE_URL, terms.getIntExtra(GenericFragmentActivity.EXTRA_FRAGMENT_TYPE, -1))
        assertEquals("https://flipboard.example/terms", terms.getStringExtra("extra_url"))

        about.findViewById<View>(R.id.about_licenses).performClick()
        val licenses = shadowOf(about).nextStartedActivity
        assertEquals(GenericFragmentActivity.TYPE_LICENSES, licenses.getIntExtra(GenericFragmentActivity.EXTRA_FRAGMENT_TYPE, -1))
        val licensesPage = Robolectric.buildActivity(GenericFragmentActivity::class.java, licenses).setup().get()
        val web = licensesPage.findViewById<ViewGroup>(R.id.fragment_container).getChildAt(0) as WebView
        assertEquals("file:///android_asset/licenses.html", shadowOf(web).lastLoadedUrl)
        val html = context.assets.open("licenses.html").bufferedReader().use { it.readText() }
        assertTrue(html.contains("RxJava") && html.contains("Apache License, Version 2.0"))

        about.findViewById<View>(R.id.about_flipboard_logo).performLongClick()
        val partner = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        val partnerPage = partner.getCurrentFragment()!!
        assertEquals(9, partnerPage.sectionKey)
        assertEquals("Not overridden", partnerPage.findPreference("ad_override").summary)
    }
}
