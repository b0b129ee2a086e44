package flipboard.activities

import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import flipboard.app.R
import flipboard.AppProcess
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

/**
 * Jobs 19 and 20: signing in to a service from a flipboard://showsignin link. Facebook signs in natively
 * (FacebookAuthenticateFragment); here its login answers "cancelled", and the screen closes with no Facebook account.
 * Another service signs in on the server's pages in a web view; their "cancelled" answer closes the screen too, a
 * signed-in answer opens the service's section. Twitter signs in natively (cancelled here); Instapaper ("xauth") on a
 * name and password form, then its section opens.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceLoginTest : ServerProcessTest() {
    /** The screen a showsignin link for [service] starts. */
    private fun signInTo(service: String): ServiceLoginActivity {
        val link = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("flipboard://showsignin?service=$service")).addCategory(Intent.CATEGORY_BROWSABLE)
        val handler = Robolectric.buildActivity(flipboard.service.FlipboardUrlHandler::class.java, link).setup().get()
        val intent = shadowOf(handler).nextStartedActivity
        return Robolectric.buildActivity(ServiceLoginActivity::class.java, intent).setup().get()
    }

    @Test
    fun aCancelledFacebookOrWebSignInClosesTheScreenWithoutAnAccount() {
        AppProcess.signIn()

        val facebook = signInTo("facebook")
        AppProcess.waitUntil("the cancelled Facebook login") { facebook.isFinishing }
        assertFalse(FlipboardManager.instance.currentUser.hasAccount("facebook"))

        val pocket = signInTo("pocket")
        val pages = pocket.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        val loaded = shadowOf(pages).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(server.url() + "/v1/users/services") && loaded.contains("loginService=pocket"))
        assertFalse(pocket.isFinishing)
        // the pages end with the user's answer: cancelled
        shadowOf(pages).webViewClient.shouldOverrideUrlLoading(pages,
                "flipboard://yoyo?json=" + java.net.URLEncoder.encode("{\"success\":false,\"errorcode\":1103}", "UTF-8"))
        assertTrue(pocket.isFinishing)
        assertFalse(FlipboardManager.instance.currentUser.hasAccount("pocket"))

        // the pages' form, posted, ends with the signed-in user's info: the service's section (not held yet) opens
        val web = signInTo("pocket")
        val form = java.net.URL(server.url() + "/v1/users/services/1").openConnection() as java.net.HttpURLConnection
        form.instanceFollowRedirects = false
        form.requestMethod = "POST"
        form.doOutput = true
        form.outputStream.use { it.write("loginService=pocket&username=ada&password=pw".toByteArray()) }
        val webPages = web.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        shadowOf(webPages).webViewClient.shouldOverrideUrlLoading(webPages, form.getHeaderField("Location"))
        assertOpensTheSection(web, "pocket")

        // Twitter signs in natively; the stand-in's Twitter answers "cancelled"
        val twitter = signInTo("twitter")
        AppProcess.waitUntil("the cancelled Twitter login") { twitter.isFinishing }
        assertFalse(FlipboardManager.instance.currentUser.hasAccount("twitter"))

        // Instapaper signs in natively ("xauth"): the name and password typed into its form
        AppProcess.waitUntil("the services") { FlipboardManager.instance.hasService("instapaper") }
        val instapaper = signInTo("instapaper")
        instapaper.findViewById<EditText>(R.id.service_login_native_username).setText("ada")
        instapaper.findViewById<EditText>(R.id.service_login_native_password).setText("pw")
        AppProcess.tap(instapaper, instapaper.findViewById(R.id.service_login_native_submit))
        assertOpensTheSection(instapaper, "instapaper")
    }

    private fun assertOpensTheSection(screen: ServiceLoginActivity, service: String) {
        AppProcess.waitUntil("the $service account and section") { screen.isFinishing && FlipboardManager.instance.currentUser.hasAccount(service) }
        val section = shadowOf(screen).nextStartedActivity
        assertEquals(SectionActivity::class.java.name, section.component!!.className)
        assertEquals("auth/$service", section.getStringExtra("extra_section_id"))
    }
}
