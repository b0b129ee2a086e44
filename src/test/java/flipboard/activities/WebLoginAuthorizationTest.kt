package flipboard.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import app.resources.R
import flipboard.AppProcess
import flipboard.service.FlipboardUrlHandler
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Job 24: a flipboard://authorize link opens "authorize web login", which sends the token; the stand-in serves no web
 * logins and refuses it, so the screen tells the user the code failed. A code scanned there is sent and refused the same way.
 */
@RunWith(RobolectricTestRunner::class)
class WebLoginAuthorizationTest : ServerProcessTest() {
    @Test
    fun anAuthorizeLinkOpensTheAuthorizeScreenWhichReportsARefusedToken() {
        assertEquals("signed in", AppProcess.signIn("reader@example.com", "secret123"))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val link = "flipboard://authorize?token=web-session-1"
        assertTrue(FlipboardUrlHandler.handleUri(settings, Uri.parse(link), link, null))
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(GenericFragmentActivity::class.java.name, next.component!!.className)

        val authorize = Robolectric.buildActivity(GenericFragmentActivity::class.java, next).setup().get()
        assertTrue(authorize.supportFragmentManager.fragments.single() is QrAuthenticatorFragment)
        val shown = AppProcess.shownTexts(authorize.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf(authorize.getString(R.string.authorize_web_login), authorize.getString(R.string.scan_qr_code))))
        AppProcess.waitUntil("the refusal") { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppProcess.texts(dialog.window!!.decorView).contains(authorize.getString(R.string.scan_code_failed_title)))
        dialog.dismiss()

        // "scan QR code": the scanner app answers with the code it read, which is sent as the link's token was
        val scanner = Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT)
        shadowOf(authorize.packageManager).addResolveInfoForIntent(scanner, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.google.zxing.client.android"; name = "CaptureActivity" }
        })
        AppProcess.tap(authorize, authorize.findViewById(R.id.flipboard_authenticator_scan_qr_code))
        val scan = shadowOf(authorize).nextStartedActivityForResult
        assertEquals(scanner.action, scan.intent.action)
        shadowOf(authorize).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "flipboard://authorize?token=web-session-2"))
        AppProcess.waitUntil("the scanned code's refusal") { ShadowDialog.getLatestDialog() !== dialog }
        assertTrue(AppProcess.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(authorize.getString(R.string.scan_code_failed_title)))
    }
}
