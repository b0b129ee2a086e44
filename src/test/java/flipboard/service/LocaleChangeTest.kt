package flipboard.service

import android.content.Intent
import android.os.Looper
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 10: a change of the device's language drops the texts loaded for the old one. */
@RunWith(RobolectricTestRunner::class)
class LocaleChangeTest : ServerProcessTest() {
    @Test
    fun localeChangeResetsTheLocalizedContent() {
        FlipboardManager.instance.dynamicStrings = mapOf("welcome" to "Welcome")
        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(FlipboardManager.instance.dynamicStrings)
    }
}
