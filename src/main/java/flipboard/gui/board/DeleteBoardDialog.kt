/*
 * Confirmation listener for deleting a board. A positive click shows a loading progress dialog,
 * then deletes the board. If the section is a favorite, it is first removed from favorites on an
 * IO thread, with results observed on the main thread and bound to the activity.
 * FavoritesSavedConsumer then deletes the board, and DeleteErrorHandler logs and reports failures.
 */
package flipboard.gui.board

import android.support.v4.app.DialogFragment
import app.resources.R
import app.rx.ImageSubscriber
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.io.FavoritesManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.bindTo

class DeleteBoardDialog internal constructor(
        val activity: FlipboardActivity,
        val section: Section,
        val eventData: UsageEvent.MethodEventData,
        val title: String,
        val boardId: String,
        val onDeleted: (List<Section>) -> Unit) : BaseDialogListener() {
    override fun onPositiveClick(dialog: DialogFragment) {
        super.onPositiveClick(dialog)
        val progress = ProgressDialogFragment()
        progress.setMessageRes(R.string.loading)
        progress.showForActivity(activity, "delete_board_loading")
        // onDeleted is only invoked on the favorites path, through FavoritesSavedConsumer. The
        // else branch calls deleteBoard2 directly with the progress dialog.
        if (FavoritesManager.containsSection(section)) {
            FavoritesManager.removeFavorite(section, "profile")
                    .subscribeOnIo()
                    .observeOnMainThread()
                    .bindTo(activity)
                    .doOnError(DeleteErrorHandler(this))
                    .doOnNext(FavoritesSavedConsumer(this, progress))
                    .subscribe(ImageSubscriber())
        } else {
            deleteBoard2(boardId, activity, section, progress)
        }
    }
}
