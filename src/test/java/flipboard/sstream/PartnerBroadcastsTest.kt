package flipboard.sstream

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import flipboard.AppProcess
import flipboard.briefing.BriefingRefreshTokenReceiver
import flipboard.gui.board.ProfileHeaderView
import flipboard.service.FlipboardManager
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * Jobs 29 and 30: a partner app's broadcast with a token the server refuses leaves the user anonymous; one with a user
 * id adopts it and ends onboarding, and another id is answered with the app's own, heard only by apps holding the sync permission; the Briefing host's broadcast refreshes the user from the server, replacing the stored account's name and bio.
 */
@RunWith(RobolectricTestRunner::class)
class PartnerBroadcastsTest : ServerProcessTest() {
    @Test
    fun partnerSyncAdoptsTheUserAndBriefingRefreshReloadsIt() {
        val app = RuntimeEnvironment.getApplication()
        val manager = FlipboardManager.instance
        app.sendBroadcast(Intent().setClass(app, SstreamBroadcastReceiver::class.java).putExtra("oauth_token", "partner-token"))
        val asked = System.currentTimeMillis()
        AppProcess.waitUntil("the server's refusal") { System.currentTimeMillis() - asked > 1000 }
        assertTrue(!manager.currentUser.hasUid())

        app.sendBroadcast(Intent().setClass(app, SstreamBroadcastReceiver::class.java)
                .putExtra("uid", "2").putExtra("tuuid", "partner-tuuid"))
        AppProcess.waitUntil("the adopted user") { manager.currentUser.uid == "2" }
        assertTrue(!manager.isFirstLaunch)
        // a partner's other user id: the app answers with its own user id, which an app without the sync permission does not hear
        val heard = mutableListOf<Intent>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { heard += intent }
        }, IntentFilter("flipboard.app.broadcast.SYNC_USER"))
        app.sendBroadcast(Intent().setClass(app, SstreamBroadcastReceiver::class.java).putExtra("uid", "1").putExtra("tuuid", "partner-tuuid"))
        AppProcess.waitUntil("the app's answer") { shadowOf(app).broadcastIntents.any { it.action == "flipboard.app.broadcast.SYNC_USER" } }
        AppProcess.settle()
        assertTrue(heard.isEmpty() && manager.currentUser.uid == "2")
        app.sendBroadcast(Intent().setClass(app, BriefingRefreshTokenReceiver::class.java))
        AppProcess.waitUntil("the adopted user's account") { manager.currentUser.getAccount("flipboard")?.name == "The Editor" }

        val update = URL("${server.url()}/v1/flipboard/updateAccountProfile/2").openConnection() as HttpURLConnection
        update.requestMethod = "POST"
        update.doOutput = true
        update.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        update.outputStream.use { it.write("realName=Editor+in+Chief&description=Edits+the+front+page".toByteArray()) }
        assertEquals(200, update.responseCode)
        app.sendBroadcast(Intent().setClass(app, BriefingRefreshTokenReceiver::class.java))
        AppProcess.waitUntil("the refreshed user") { manager.currentUser.getAccount("flipboard")?.name == "Editor in Chief" }
        assertEquals("Edits the front page", manager.currentUser.getAccount("flipboard")!!.userService.description)
        assertTrue(AppProcess.texts(AppProcess.laidOut(ProfileHeaderView(app).apply { bindAccount(app) })).contains("Editor in Chief"))
    }
}
