/*
 * Builds the daydream settings screen and reads its first list row. It then taps that row to open
 * a MaterialDialog of choices, picks the first, and checks both the stored preference and the
 * row's refreshed text.
 */
package flipboard.activities

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import flipboard.AppProcess
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Job 76: the daydream settings screen shows when the screensaver fetches new items; the row opens the choice and
 * the one picked is kept ("daydream_fetch_items") and shown.
 */
@RunWith(RobolectricTestRunner::class)
class DaydreamSettingsTest : ServerProcessTest() {
    @Test
    fun thePickedFetchPolicyIsKeptAndShown() {
        val screen = Robolectric.buildActivity(FlipboardDreamSettings::class.java).setup().get()
        // The preference list is the first child of the content view.
        val list = screen.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) } as ListView
        // idleFor advances the main looper's clock one second, running what was posted within it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the list laid out
        assertEquals("Fetch new items: On Wi-Fi only", (list.getChildAt(0) as TextView).text.toString())

        AppProcess.tap(screen, list.getChildAt(0)).also { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) } // the list clicks once the row's press shows
        val choices = (ShadowDialog.getLatestDialog() as MaterialDialog).recyclerView
        // RecyclerView rows appear only after layout, so the test waits for all three.
        AppProcess.waitUntil("the choices laid out") { AppProcess.texts(choices).size == 3 }
        assertEquals(listOf("Always", "On Wi-Fi only", "Never"), AppProcess.texts(choices))
        // Adapter position 0 is "Always", per the list asserted above.
        AppProcess.tap(ShadowDialog.getLatestDialog(), choices.findViewHolderForAdapterPosition(0)!!.itemView)

        // The stored value is the upper-case constant, not the label shown.
        assertEquals("ALWAYS", PreferenceManager.getDefaultSharedPreferences(screen).getString("daydream_fetch_items", null))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The row is re-read after idling, so its text must reflect the new choice.
        assertEquals("Fetch new items: Always", (list.getChildAt(0) as TextView).text.toString())
    }
}
