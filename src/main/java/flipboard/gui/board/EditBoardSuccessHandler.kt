/*
 * Receives the server's answer once a board's title and description were saved, copies them into
 * the section, reports success, shows a done toast and refreshes the section's feed.
 */
package flipboard.gui.board

import app.resources.R
import flipboard.activities.FlipboardActivity
import flipboard.model.BoardsResponse
import flipboard.service.FeedUpdater
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Consumer

/** The board's new title and description were saved: the section shows them and is fetched anew. */
internal class EditBoardSuccessHandler(
    private val section: Section,
    private val method: UsageEvent.MethodEventData,
    private val navFrom: String,
    private val activity: FlipboardActivity
) : Consumer<BoardsResponse> {
    override fun accept(response: BoardsResponse) {
        // Only the first board in the answer is used; an empty result changes nothing, but the
        // edit is still logged as successful.
        response.results.firstOrNull()?.let { board ->
            section.title = board.title
            section.tocSection.description = board.description
        }
        MagazineDialogs.logSectionEdit(section, UsageEvent.EventDataType.edit_title_description, method, navFrom, 1)
        activity.toastHelper.showProgress(activity.getString(R.string.done_button))
        FeedUpdater.updateFeed(section, true)
    }
}
