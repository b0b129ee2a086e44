/*
 * When run, shows the item-updated info toast in the editor's activity, dismisses the listener's
 * bottom sheet and calls FeedUpdater.updateFeed on the editor's section with false.
 */
package flipboard.gui.board

import app.resources.R
import flipboard.gui.StatusToast
import flipboard.service.FeedUpdater

internal class UpdatedItemRunnable(private val listener: BoardSectionsSaveListener) : io.reactivex.functions.Action {

    override fun run() {
        val activity = listener.editor.activity
        StatusToast.showInfoMessage(activity, activity.getString(R.string.magazine_editing_updated_item_toast))
        listener.bottomSheetLayout.dismissSheet()
        FeedUpdater.updateFeed(listener.editor.section, false)
    }
}
