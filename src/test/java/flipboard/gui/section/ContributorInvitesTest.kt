package flipboard.gui.section

import com.google.gson.JsonObject
import flapserver.FlapServer
import flipboard.AppProcess
import flipboard.activities.ShareActivity
import flipboard.model.Invite
import flipboard.service.Section
import flipboard.testing.ServerProcessTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 63: accepting an invite to contribute makes the user a contributor of the magazine on the server and in the app. */
@RunWith(RobolectricTestRunner::class)
class ContributorInvitesTest : ServerProcessTest() {
    @Suppress("UNCHECKED_CAST")
    private fun contributorsOnServer(remoteId: String): List<String> =
            (FlapServer::class.java.getDeclaredField("sections").apply { isAccessible = true }.get(server) as Map<String, JsonObject>)
                    .getValue(remoteId).getAsJsonArray("contributors").filter { it.isJsonPrimitive }.map { it.asString }

    @Test
    fun acceptingAnInviteMakesTheUserAContributor() {
        AppProcess.signIn()
        val screen = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        val weekendReads = Section("flipboard/magazine%2F500", "magazine", "Weekend Reads", "flipboard", null, false)
        val invite = Invite().apply {
            magazineTarget = "500"
            inviteToken = "invite-token"
            title = "Weekend Reads"
            authorDisplayName = "The Editor"
        }
        assertTrue("1" !in contributorsOnServer(weekendReads.remoteId))

        var accepted: Boolean? = null
        ContributorInvites.acceptInviteToContribute2(screen, weekendReads, invite) { accepted = it }
        AppProcess.waitUntil("the accepted invite") { accepted != null }
        assertEquals(true, accepted)
        assertTrue("1" in contributorsOnServer(weekendReads.remoteId))
    }
}
