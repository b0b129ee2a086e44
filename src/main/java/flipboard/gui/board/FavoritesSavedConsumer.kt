/*
 * Runs once the section has been removed from favorites. It logs a delete edit with a final value
 * of 1 and deletes the board through deleteBoard2, passing the dialog's progress. It then hands
 * the emitted sections to onDeleted.
 */
package flipboard.gui.board

import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import io.reactivex.functions.Consumer

internal class FavoritesSavedConsumer(val dialog: DeleteBoardDialog, val progress: ProgressDialogFragment): Consumer<List<Section>> {
    override fun accept(sections: List<Section>) {
        MagazineDialogs.logSectionEdit(dialog.section,
                UsageEvent.EventDataType.delete,
                dialog.eventData,
                dialog.title,
                1
        )
        deleteBoard2(dialog.boardId, dialog.activity, dialog.section, progress)
        dialog.onDeleted.invoke(sections)
    }
}
