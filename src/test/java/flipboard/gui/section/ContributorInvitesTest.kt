package flipboard.gui.section

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import flapserver.FlapServer
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.gui.FLMediaView
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Job 63: the reader, invited to contribute to the editor's magazine, opens it; the screen offers the invite, and
 * accepting it makes the reader a contributor of the magazine on the server. Job 61: the contributor leaves it from the menu;
 * made private, the magazine offers a new invite on a sheet with the inviter's avatar.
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
        val screen = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()

        waitUntil("the invite") { ShadowDialog.getLatestDialog()?.isShowing == true && "Accept" in dialogTexts() }
        assertTrue(dialogTexts().any { it.contains("The Editor") && it.contains("Weekend Reads") })
        tap("Accept")
        waitUntil("the accepted invite") { "1" in contributorsOnServer(weekendReads) }

        // the contributor's menu offers to leave the magazine; leaving (once the magazine is refreshed, with the reader
        // among its contributors) drops them from the server's contributors
        val magazine = FlipboardManager.instance.currentUser.findSectionById(weekendReads)!!
        FeedUpdater.updateFeed(magazine, true)
        waitUntil("the reader among the contributors") { magazine.commentaries.orEmpty().any { it.userid == "1" } }
        val header = headerToolbar(screen)
        waitUntil("Leave magazine in the menu", { menuTitles(header) }) { "Leave magazine" in menuTitles(header) }
        flipboard.AppProcess.tapMenuItem(screen, R.id.section_remove_self_as_contributor)
        waitUntil("the confirmation") { screen.getString(R.string.remove_button) in dialogTexts() }
        tap(screen.getString(R.string.remove_button))
        waitUntil("the contributor gone from the server") { "1" !in contributorsOnServer(weekendReads) }

        // made private, the magazine offers a new invite in the bottom sheet: the inviter's avatar (bread.png, 6x8 px)
        // is sized to its 32dp view, not to the 2dp border (which shrank it to a 2 px smudge)
        serverField<Map<String, JsonObject>>("sections").getValue(weekendReads).apply {
            addProperty("private", true)
            add("invites", JsonParser.parseString("""[{"userid":"1","inviteToken":"private-invite",
                "authorImage":{"smallURL":"${server.url()}/uploads/bread.png","original_width":6,"original_height":8}}]"""))
        }
        FeedUpdater.updateFeed(magazine, true)
        waitUntil("the private invite") { magazine.isPrivate && magazine.meta.invite != null }
        SectionLauncher.fromSectionId(weekendReads).launch(host, "test")
        val privateScreen = Robolectric.buildActivity(SectionActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val avatar = { privateScreen.findViewById<FLMediaView>(R.id.private_magazine_accept_cover_avatar)?.getChildAt(0) as? ImageView }
        waitUntil("the inviter's avatar drawn") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // Picasso hands its pictures on in batches
            (avatar()?.drawable as? BitmapDrawable)?.bitmap != null
        }
        assertEquals(6, (avatar()!!.drawable as BitmapDrawable).bitmap.width)
    }
}
