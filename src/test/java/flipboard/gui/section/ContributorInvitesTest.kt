package flipboard.gui.section

import android.app.Activity
import com.google.gson.JsonObject
import flapserver.FlapServer
import flipboard.activities.SectionActivity
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Job 63: the reader, invited to contribute to the editor's magazine, opens it; the screen offers the invite, and
 * accepting it makes the reader a contributor of the magazine on the server.
 */
@RunWith(RobolectricTestRunner::class)
class ContributorInvitesTest : SignedInReaderTest() {
    @Suppress("UNCHECKED_CAST")
    private fun contributorsOnServer(remoteId: String): List<String> =
            (FlapServer::class.java.getDeclaredField("sections").apply { isAccessible = true }.get(server) as Map<String, JsonObject>)
                    .getValue(remoteId).getAsJsonArray("contributors").filter { it.isJsonPrimitive }.map { it.asString }

    @Test
    fun acceptingAnInviteMakesTheUserAContributor() {
        val weekendReads = "flipboard/magazine%2F500"
        assertTrue("1" !in contributorsOnServer(weekendReads))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SectionLauncher.fromSectionId(weekendReads).launch(host, "test")
        Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup()

        waitUntil("the invite") { ShadowDialog.getLatestDialog()?.isShowing == true && "Accept" in dialogTexts() }
        assertTrue(dialogTexts().any { it.contains("The Editor") && it.contains("Weekend Reads") })
        tap("Accept")
        waitUntil("the accepted invite") { "1" in contributorsOnServer(weekendReads) }
    }
}
