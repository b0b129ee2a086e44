/*
 * Handles confirmation of a magazine delete dialog, and DeleteMagazineConsumer reads its fields.
 * If the message is non-empty and the section is a favorite, it removes the favorite in the
 * background while a progress dialog shows. On each emission it logs the deletion and shows the
 * message. On completion it runs the delete action, and on completion or error it closes the
 * dialog. If the section is not a favorite, the action and the message run at once. If the message
 * is null or empty, the delete-failed error is shown instead.
 */
package flipboard.gui.board

import android.support.v4.app.DialogFragment
import app.resources.StringIds
import app.rx.ImageSubscriber
import app.util.observeOnMainThread
import app.util.subscribeOnIo
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.io.FavoritesManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.IntentUtils
import flipboard.util.bindTo

class DeleteMagazineDialogListener(internal val activity: FlipboardActivity,
                                   internal val section: Section,
                                   internal val message: String?,
                                   internal val eventData: UsageEvent.MethodEventData,
                                   internal val navFrom: String) : BaseDialogListener() {
    override fun onPositiveClick(dialog: DialogFragment) {
        super.onPositiveClick(dialog)

        if (!message.isNullOrEmpty()) {
            if (FavoritesManager.containsSection(section)) {
                val progressDialog = ProgressDialogFragment()
                progressDialog.setMessageRes(StringIds.loading)
                progressDialog.showForActivity(activity, " delete_magazine")

                // doOnTerminate fires on both completion and error, so the progress dialog closes
                // whether the removal succeeds or fails.
                FavoritesManager.removeFavorite(section, "profile").subscribeOnIo()
                        .observeOnMainThread()
                        .bindTo(activity)
                        .doOnComplete(DeleteMagazineAction(this))
                        .doOnNext(DeleteMagazineConsumer(this))
                        .doOnTerminate(DismissRunnable(progressDialog))
                        .doOnError(DeleteBoardErrorHandler(activity))
                        .subscribe(ImageSubscriber())
            } else {
                // The delete action runs here with no network call, because nothing has to be
                // removed from favorites.
                DeleteMagazineAction(this).run()
                IntentUtils.showMessage(activity, message)
            }
        } else {
            MagazineDialogs.showDeleteFailedError(activity)
        }
    }
}
