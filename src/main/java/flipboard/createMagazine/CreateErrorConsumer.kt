/*
 * Handles a failed magazine creation. It logs the visibility choice with the flag 0, shows a
 * please-try-again dialog tagged error_creating_magazine, and prints the stack trace.
 */
package flipboard.createMagazine

import app.resources.R
import flipboard.gui.board.MagazineDialogs
import flipboard.gui.dialog.ListDialogFragment
import flipboard.service.MagazineVisibility
import io.reactivex.functions.Consumer

internal class CreateErrorConsumer(val activity: CreateCustomMagazineActivity, val statusBoard: MagazineVisibility) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // CreateSuccessConsumer passes 1 in this same slot on success.
        MagazineDialogs.logMagazineVisibility(statusBoard, 0, activity.navFrom)
        ListDialogFragment().apply {
            setTitleRes(R.string.compose_upload_failed_title)
            setMessageRes(R.string.please_try_again_later)
        }.showForActivity(activity, "error_creating_magazine")
        e.printStackTrace()
    }
}
