package flipboard.activities

import android.content.Intent
import flipboard.AppProcess
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Job 65: text shared from another app (ACTION_SEND) opens ShareActivity; without a link it says so and closes,
 * signed out it asks to sign in before the flip sheet.
 */
@RunWith(RobolectricTestRunner::class)
class ShareIntoAppTest : ServerProcessTest() {
    private fun share(text: String) = Robolectric.buildActivity(ShareActivity::class.java,
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)).setup().get()

    @Test
    fun aSharedTextNeedsALinkAndASignedInUser() {
        assertTrue(share("no link here").isFinishing)
        assertEquals(listOf(RuntimeEnvironment.getApplication().getString(flipboard.app.R.string.flip_error_generic)), AppProcess.texts(AppProcess.laidOut(ShadowToast.getLatestToast().view)))

        val signedOut = share("Look at https://example.com/story")
        assertEquals(AccountLoginActivity::class.java.name, shadowOf(signedOut).nextStartedActivity.component!!.className)
    }
}
