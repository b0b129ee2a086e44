/*
 * Creates a Travel board through the API client and opens a SectionActivity on the technology
 * topic to host the board's edit sheet. The sheet is shown twice, once to rename the board through
 * the edit dialog and once to delete it, and each time the server's board listing is polled.
 */
package flipboard.gui.board

import flipboard.activities.SectionActivity
import flipboard.app.R
import flipboard.gui.dialog.EditTextDialog
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.testing.SignedInReaderTest
import flipboard.toolbox.usage.UsageEvent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.URL

/** Job 61 for boards: the board's edit sheet renames it (updateBoard) and deletes it (deleteBoards) on the server. */
@RunWith(RobolectricTestRunner::class)
class EditBoardTest : SignedInReaderTest() {

    /**
     * Read fresh on each call, so polling sees the latest state.
     */
    private fun serverBoards() = URL("${server.url()}/v1/flipboard/boards/1").readText()

    @Test
    fun aBoardIsRenamedThenDeleted() {
        val travel = FlipboardManager.instance.flapClient2.client.createBoard("Travel", null, listOf("flipboard/topic%2Ftravel")).blockingFirst()
        val board = Section(travel.results.first())
        val technology = fetched("flipboard/topic%2Ftechnology")
        val host = Robolectric.buildActivity(SectionActivity::class.java,
                SectionActivity.createIntent(app, technology.remoteId, "test", -1, false)).setup().get()

        showSectionEditSheet(host, board, UsageEvent.MethodEventData.overflow_menu, "test")
        tap(host.getString(R.string.magazine_editing_edit_title))
        // The dialog's editText is null until its view exists, so it is polled by the fragment
        // tag.
        waitUntil("the title editor") { (host.supportFragmentManager.findFragmentByTag("edit_dialog") as EditTextDialog?)?.editText != null }
        (host.supportFragmentManager.findFragmentByTag("edit_dialog") as EditTextDialog).editText!!.setText("Trips")
        tap(host.getString(R.string.ok_button))
        waitUntil("the new title on the server", { serverBoards() }) { serverBoards().contains("\"title\":\"Trips\"") }

        showSectionEditSheet(host, board, UsageEvent.MethodEventData.overflow_menu, "test")
        tap(host.getString(R.string.action_sheet_delete_section))
        tap(host.getString(R.string.delete_button))
        // The check holds only while no other board of this user is in the listing.
        waitUntil("the board deleted on the server", { serverBoards() }) { !serverBoards().contains("\"boardId\"") }
    }
}
