package flipboard.activities

import android.app.Activity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Job 65: text shared from another app (ACTION_SEND) opens ShareActivity; without a link it says so and closes,
 * signed out it asks to sign in before the flip sheet, which then comes up on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareIntoAppTest : ServerProcessTest() {
    private fun share(text: String) = Robolectric.buildActivity(ShareActivity::class.java,
            Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)).setup().get()

    @Test
    fun aSharedTextNeedsALinkAndASignedInUser() {
        assertTrue(share("no link here").isFinishing)
        assertEquals(listOf(RuntimeEnvironment.getApplication().getString(flipboard.app.R.string.flip_error_generic)), AppProcess.texts(AppProcess.laidOut(ShadowToast.getLatestToast().view)))

        val signedOut = share("Look at https://example.com/story")
        val login = shadowOf(signedOut).nextStartedActivity
        assertEquals(AccountLoginActivity::class.java.name, login.component!!.className)

        // signed in, the flip sheet comes up on screen with the magazines to flip the link into
        AppProcess.signIn()
        shadowOf(signedOut).receiveResult(login, Activity.RESULT_OK, null)
        AppProcess.waitUntil("the flip sheet") { signedOut.bottomSheet.sheetView != null }
        assertTrue(signedOut.bottomSheet.sheetView!!.height > 0)
        val readLater = RuntimeEnvironment.getApplication().getString(flipboard.app.R.string.read_later)
        assertTrue(AppProcess.shownTexts(signedOut.window.decorView).toString(), AppProcess.shownTexts(signedOut.window.decorView).contains(readLater))
    }
}
