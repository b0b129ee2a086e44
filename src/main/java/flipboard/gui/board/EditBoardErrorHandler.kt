/*
 * Receives the failure to save a board's title or description, reports the edit as failed and
 * shows the edit error toast.
 */
package flipboard.gui.board

import app.resources.R
import flipboard.activities.FlipboardActivity
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Consumer

/** The board's new title or description could not be saved. */
internal class EditBoardErrorHandler(
    private val section: Section,
    private val method: UsageEvent.MethodEventData,
    private val navFrom: String,
    private val activity: FlipboardActivity
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // The last argument 0 marks the edit as unsuccessful in the usage event.
        MagazineDialogs.logSectionEdit(section, UsageEvent.EventDataType.edit_title_description, method, navFrom, 0)
        activity.toastHelper.showFailure(activity.getString(R.string.edit_magazine_error_message))
    }
}
