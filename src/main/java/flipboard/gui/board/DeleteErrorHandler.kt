/*
 * Handles a failed favorite removal during board deletion. It logs a delete edit for the dialog's
 * section with a final value of 0, then shows the delete-failed error.
 */
package flipboard.gui.board

import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Consumer

internal class DeleteErrorHandler(val dialog: DeleteBoardDialog): Consumer<Throwable> {
    override fun accept(e: Throwable) {
        MagazineDialogs.logSectionEdit(dialog.section,
                UsageEvent.EventDataType.delete,
                dialog.eventData,
                dialog.title,
                0)
        MagazineDialogs.showDeleteFailedError(dialog.activity)
    }
}
