/*
 * Drives two SDK activities under Robolectric with hand-built models: an OAuth2 auth challenge
 * screen, whose web view client is fed page-finished callbacks by hand, and a single product card,
 * whose footer is tapped. Each test builds its activity from that activity's own intent factory,
 * then checks views by resource id. The shared AppProcess.tap sends real down and up touch events,
 * so clicks go through the views' own listeners. configure runs before each test, so the SDK is
 * set up with the application context before any activity is created.
 */
package com.rallelio.sdk.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.rallelio.sdk.Button
import com.rallelio.sdk.R
import com.rallelio.sdk.internal.api.models.AuthChallengeDTO
import com.rallelio.sdk.internal.api.models.TextDTO
import com.rallelio.sdk.internal.models.AuthChallenge
import com.rallelio.sdk.internal.models.Footer
import com.rallelio.sdk.internal.models.MetaInfo
import com.rallelio.sdk.internal.models.Product
import com.rallelio.sdk.models.Link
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

/** Job 90: the Button SDK's partner-app authorization screen and its product card overlay for affiliate links. */
@RunWith(RobolectricTestRunner::class)
class ButtonCardActivitiesTest {
    /**
     * The Robolectric application, used both to configure the SDK and to build both activities'
     * intents.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The same meta is passed to both intent factories.
     */
    private val meta = MetaInfo("com.shop.app", "src-token", "promo-1")

    @Before
    fun configure() = Button.configure(context, "app-test", null)

    /**
     * The colour string must be one that Color.parseColor accepts, because the first test compares
     * the parsed integer with the view's text colour.
     */
    private fun text(copy: String, color: String) = TextDTO().apply { mCopy = copy; mColor = color }

    @Test
    fun oauthChallengeLoadsTheAuthPageShowsItsStatusAndCancels() {
        // The challenge is made from a DTO through fromDTO, so the DTO-to-model mapping is
        // exercised as well as the screen.
        val challenge = AuthChallenge.fromDTO(AuthChallengeDTO().apply {
            mType = AuthChallenge.AUTH_TYPE_OAUTH2
            mAuthUrl = "https://shop.example/oauth"
            mAuthProcessingUrl = "https://shop.example/processing"
            mAuthResultUrl = "https://shop.example/done"
            mAuthResultQueryKey = "result"
            mWebViewLoadingText = text("Connecting to Shop", "#112233")
            mAccessDeniedText = text("Shop access was denied", "#ff0000")
        })
        // setup() takes the activity through create, start and resume, so by get() the auth page
        // has been loaded and the status views are filled in.
        val controller = Robolectric.buildActivity(AuthChallengeActivity::class.java,
            AuthChallengeActivity.createIntent(context, challenge, meta, 0)).setup()
        val activity = controller.get()
        val status = activity.findViewById<TextView>(R.id.auth_text)
        assertEquals("Connecting to Shop", status.text.toString())
        assertEquals(Color.parseColor("#112233"), status.currentTextColor)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.auth_progress).visibility)
        val webView = activity.webView
        // The shadow records the URL the web view was asked to load, here the challenge's auth
        // URL.
        assertEquals("https://shop.example/oauth", shadowOf(webView).lastLoadedUrl)

        // a completion page without the result parameter leaves the screen up with its loading text
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://shop.example/done")
        // The result URL without the "result" query key changes nothing: the loading text stays
        // and the activity does not finish.
        assertEquals("Connecting to Shop", status.text.toString())
        assertFalse(activity.isFinishing)

        // With result=denied, the access-denied copy replaces the loading text and the progress
        // view is hidden.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://shop.example/done?result=denied")
        assertEquals("Shop access was denied", status.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.auth_progress).visibility)

        // tap sends a down and an up at the cancel button's centre, then idles the main looper so
        // that the posted click runs before isFinishing is read.
        flipboard.AppProcess.tap(activity, activity.findViewById(R.id.auth_cancel))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun productCardShowsTheProductAndItsFooterOpensTheLink() {
        // The second argument is empty, and the test expects the subtitle view to be GONE.
        val product = Product("Trail shoe", "", "Light and waterproof", emptyList(), false)
        val footer = Footer(null, "Buy at Shop", Link("https://shop.example/p/1"))
        val activity = Robolectric.buildActivity(SingleProductCardActivity::class.java,
            SingleProductCardActivity.intentForPromotion(context, meta, product, footer)).setup().get()
        assertEquals("Trail shoe", activity.findViewById<TextView>(R.id.promo_product_title).text.toString())
        assertEquals("Light and waterproof", activity.findViewById<TextView>(R.id.promo_product_description).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.promo_product_subtitle).visibility)
        val footerView = activity.findViewById<android.view.ViewGroup>(R.id.promo_footer)
        // The footer's text is expected at child index 1 of the footer group.
        assertEquals("Buy at Shop", (footerView.getChildAt(1) as TextView).text.toString())

        // The tap lands on the footer group itself, not on its text child, so it is the group's
        // click handler that opens the link.
        flipboard.AppProcess.tap(activity, footerView)
        // nextStartedActivity returns the intent the activity started, which is checked for
        // ACTION_VIEW and the link's URL.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://shop.example/p/1", opened.dataString)
        assertTrue(activity.isFinishing)
    }
}
