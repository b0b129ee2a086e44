/*
 * Opens the editor's profile as a section screen, then uses its header menu to block, report and
 * mute the editor. Each action is checked on the server or in the local user before the next one.
 * The profile is fetched before the screen is built, so its user id is known. Blocking comes
 * before the blocked-users screen is opened, so that screen has a row to tap.
 */
package flipboard.gui.section

import android.view.ViewGroup
import android.widget.ListView
import flipboard.activities.ManageBlockedUsersActivity
import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.testing.SignedInReaderTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 56: "block" in the header menu of the editor's profile (which also offers report and mute) blocks the editor, "report"
 * reports them to the server, "mute" mutes them; the blocked-users screen lists the editor,
 * and tapping the row unblocks.
 */
@RunWith(RobolectricTestRunner::class)
class BlockUserTest : SignedInReaderTest() {

    /**
     * Reads the server's private reports map by reflection and returns user "1"'s entries, or an
     * empty list when there are none.
     */
    @Suppress("UNCHECKED_CAST")
    private fun reports(): List<String> =
            (flapserver.FlapServer::class.java.getDeclaredField("reports").apply { isAccessible = true }.get(server) as Map<String, List<String>>)["1"].orEmpty()

    /**
     * Asks the server, through the app's client, for the blocks on the "flipboard" service and
     * waits for the first response.
     */
    private fun blockedIds() = FlipboardManager.instance.flapClient2.client.blocks("flipboard").blockingFirst().items.orEmpty().map { it.userID }

    @Test
    fun blockingTheEditorListsThemAsBlockedUntilUnblocked() {
        val profile = FlipboardManager.instance.currentUser.getOrAddSection("flipboard/user%2F2", "profile", "The Editor", "flipboard", null, false)
        FeedUpdater.updateFeed(profile, true)
        // Waits for the fetched profile to carry user id "2", which the menu actions act on.
        waitUntil("the editor's profile") { profile.userId == "2" }
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, profile.remoteId, "test", -1, false)).setup().get()

        val header = headerToolbar(host)
        assertTrue(menuTitles(header).containsAll(listOf("Block", "Report", "Mute")))
        flipboard.AppProcess.tapMenuItem(host, R.id.section_block_user_toggle)
        waitUntil("the block on the server") { blockedIds() == listOf("2") }
        flipboard.AppProcess.tapMenuItem(host, R.id.section_report_user)
        // Reporting first shows a dialog of reasons; the test waits until it holds the
        // inappropriate-content choice.
        waitUntil("the report's confirmation") { org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && host.getString(R.string.flag_inappropriate) in dialogTexts() }
        tap(host.getString(R.string.flag_inappropriate))
        // The server records the report as "flag reportUser 2".
        waitUntil("the report of the editor on the server", { reports() }) { "flag reportUser 2" in reports() }
        flipboard.AppProcess.tapMenuItem(host, R.id.section_mute_user)
        waitUntil("the mute", { profile.meta.profileSectionLink }) { FlipboardManager.instance.currentUser.isAuthorMuted("2") }

        val blocked = Robolectric.buildActivity(ManageBlockedUsersActivity::class.java).setup().get()
        waitForText(blocked.window.decorView, "The Editor")
        val list = blocked.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Without this wait the ListView may have no child at index 0 to tap.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // the list laid out
        // Taps the first row, then idles so the unblock request is sent before the server is
        // polled.
        flipboard.AppProcess.tap(blocked, list.getChildAt(0)).also { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }
        waitUntil("the unblock on the server") { blockedIds().isEmpty() }
    }
}
