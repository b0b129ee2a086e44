package flipboard.gui.board

import app.resources.R
import flipboard.gui.StatusToast
import flipboard.service.FeedUpdater

internal class UpdatedItemRunnable(private val listener: BoardSectionsSaveListener) : e.b.d.a_2 {

    override fun run() {
        val activity = listener.editor.activity
        StatusToast.showInfoMessage(activity, activity.getString(R.StringIds.magazine_editing_updated_item_toast))
        listener.bottomSheetLayout.dismiss()
        FeedUpdater.updateFeed(BoardsController.searchBar(listener.editor), false)
    }
}
