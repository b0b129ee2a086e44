/*
 * Writes a user state straight to the server, based on the current revision, and then opens home
 * while not on wifi. The test waits for the section added by that write to appear among the user's
 * sections. The server revision must be read before the write, and home must open after it.
 */
package flipboard.service

import flipboard.gui.board.HomeCarouselActivity
import flipboard.testing.SignedInReaderTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Job 78: on mobile data with the default setting (images, not videos), a follow added on another device arrives when home opens. */
@RunWith(RobolectricTestRunner::class)
class MobileDataSyncTest : SignedInReaderTest() {
    @Test
    fun aFollowFromAnotherDeviceArrivesOnMobileData() {
        val user = FlipboardManager.instance.currentUser
        waitUntil("the user's state") { user.hasUserState() }
        // The put below sends this revision, so the write is made against the server's current
        // state.
        val revision = JSONObject(URL("${server.url()}/v1/social/getState/1").readText()).getString("revision")
        val put = URL("${server.url()}/v1/social/putState/1?type=user&revision=$revision").openConnection() as HttpURLConnection
        put.requestMethod = "POST"
        put.doOutput = true
        // The form body is data= followed by URL-encoded JSON whose tocSections list holds only
        // Food.
        put.outputStream.use { it.write(("data=" + URLEncoder.encode("""{"data":{"tocSections":[{"remoteid":"flipboard/topic%2Ffood","title":"Food","service":"flipboard"}]}}""", "UTF-8")).toByteArray()) }
        assertEquals(200, put.responseCode)

        // This precondition must hold: the sync has to happen off wifi.
        assertFalse(FlipboardManager.instance.networkManager2.isWifiConnected)
        Robolectric.buildActivity(HomeCarouselActivity::class.java, HomeCarouselActivity.createIntent(app, "test")).setup()
        waitUntil("Food from the server", { user.sections.map { it.remoteId } }) { user.sections.any { it.remoteId == "flipboard/topic%2Ffood" } }
    }
}
