/*
 * Handles the server's reply to deleting a board: on success it posts a board-removed event with
 * the section to the current user's state events, otherwise it shows the delete-failed dialog.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.model.flapresponse.FlipboardBaseResponse
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.UserSession
import io.reactivex.functions.Consumer

internal class DeleteBoardSubscriber(
    private val section: Section,
    private val activity: FlipboardActivity
) : Consumer<FlipboardBaseResponse> {
    override fun accept(response: FlipboardBaseResponse) {
        // A reply that arrives but reports failure gets the same dialog as a stream error.
        if (response.success) {
            FlipboardManager.instance.user.stateEvents.post(
                UserSession.StateChangeEvent(
                    UserSession.UserEventType.BOARD_REMOVED, FlipboardManager.instance.user, section
                )
            )
        } else {
            MagazineDialogs.showDeleteFailedError(activity)
        }
    }
}
