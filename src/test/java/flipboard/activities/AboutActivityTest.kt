/*
 * Runs against the server process that ServerProcessTest sets up and waits until config.json has
 * been loaded into Config. About is then opened through the intent of settings' "pref_about"
 * preference, not through an intent made in the test. Its rows are located by their on-screen
 * rectangles and tapped with raw touch events. Each intent a tap starts is read back and checked
 * for its fragment type and URL extra. The licenses intent is then launched to check its web view,
 * and a long press on the logo starts the settings page that is checked last.
 */
package flipboard.activities

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.MotionEvent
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
 * Jobs 96 and 81: settings' "About" shows the version and the device id; a tap on its terms row opens the terms page named
 * by the server's config.json, on its privacy row the privacy page, on its licenses row the open-source licenses; a long
 * press on the logo opens the ads partner settings.
 */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest : ServerProcessTest() {
    /**
     * Used for strings, assets and the settings intent.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aboutShowsTheVersionAndOpensTheTermsAndLicenses() {
        // Config is filled in asynchronously, and an empty terms URL means it is not loaded yet.
        // Each round idles the main looper so that posted work runs, then sleeps 50 ms; after 15 s
        // the assertion fails.
        val deadline = System.currentTimeMillis() + 15_000
        while (Config.getConfig().TermsOfUseURLString.isEmpty()) {
            assertTrue("timed out waiting for config.json", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }

        // Settings is built first because its "pref_about" preference supplies the intent that
        // opens About.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(context, SettingsActivity::class.java)).setup().get()
        val page = settings.getCurrentFragment()!!
        val about = Robolectric.buildActivity(AboutActivity::class.java, page.findPreference("pref_about").intent).setup().get()
        val manager = FlipboardManager.instance
        // The version line is expected to be the app title string, one space, then
        // manager.version.
        assertEquals("${context.getString(R.string.flipboard_app_title)} ${manager.version}",
                about.findViewById<TextView>(R.id.about_flipboard_version).text.toString())
        assertEquals(manager.udid, about.findViewById<TextView>(R.id.about_udid).text.toString())

        // terms, privacy and licenses are rows of their own on screen (and apart from the logo): a tap on each opens its page
        val rows = listOf(R.id.about_flipboard_logo, R.id.about_terms_of_use, R.id.about_privacy_policy, R.id.about_licenses)
                .map { id -> Rect().also { about.findViewById<View>(id).getGlobalVisibleRect(it) } }
        // Each rectangle must have a height and must not meet any later one, so every pair is
        // disjoint. For example, at i = 0 the logo is checked against the terms, privacy and
        // licenses rows.
        rows.forEachIndexed { i, r -> assertTrue("$r", r.height() > 0 && rows.drop(i + 1).none { Rect.intersects(it, r) }) }
        // Sends a down and an up at the rectangle's centre with event times of 0, idles so that
        // the posted click runs, and returns the started intent.
        fun tap(row: Rect): Intent {
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                about.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.exactCenterX(), row.exactCenterY(), 0))
            }
            shadowOf(Looper.getMainLooper()).idle() // the click is posted
            return shadowOf(about).nextStartedActivity
        }
        // Index 1 is the terms row, because the list runs logo, terms, privacy, licenses.
        val terms = tap(rows[1])
        assertEquals(GenericFragmentActivity.TYPE_URL, terms.getIntExtra(GenericFragmentActivity.EXTRA_FRAGMENT_TYPE, -1))
        assertEquals("https://flipboard.example/terms", terms.getStringExtra("extra_url"))
        // The privacy URL is compared with the loaded config's value, not with a literal.
        assertEquals(Config.getConfig().PrivacyPolicyURLString, tap(rows[2]).getStringExtra("extra_url"))

        val licenses = tap(rows[3])
        assertEquals(GenericFragmentActivity.TYPE_LICENSES, licenses.getIntExtra(GenericFragmentActivity.EXTRA_FRAGMENT_TYPE, -1))
        val licensesPage = Robolectric.buildActivity(GenericFragmentActivity::class.java, licenses).setup().get()
        // The cast fails unless the container's first child is a WebView.
        val web = licensesPage.findViewById<ViewGroup>(R.id.fragment_container).getChildAt(0) as WebView
        assertEquals("file:///android_asset/licenses.html", shadowOf(web).lastLoadedUrl)
        // The asset file is read directly, so this checks the bundled licenses text rather than
        // anything the web view renders.
        val html = context.assets.open("licenses.html").bufferedReader().use { it.readText() }
        assertTrue(html.contains("RxJava") && html.contains("Apache License, Version 2.0"))

        // longPress holds the finger past the long-press timeout while the main looper runs, then
        // lifts it.
        flipboard.AppProcess.longPress(about, about.findViewById<View>(R.id.about_flipboard_logo))
        val partner = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()
        val partnerPage = partner.getCurrentFragment()!!
        // The page started by the long press must be keyed 9 and show "Not overridden" for
        // ad_override.
        assertEquals(9, partnerPage.sectionKey)
        assertEquals("Not overridden", partnerPage.findPreference("ad_override").summary)
    }
}
