/*
 * Reports a failed board creation by logging a failure event and showing a dialog with the
 * upload-failed title. The dialog message depends on the error type: FlipboardStateException gets
 * the home-limit text, and any other error gets the try-again-later text.
 */
package flipboard.createMagazine

import app.R
import flipboard.gui.board.MagazineDialogs
import flipboard.gui.dialog.ListDialogFragment
import flipboard.service.FlipboardStateException
import io.reactivex.functions.Consumer

internal class BoardErrorConsumer(private val activity: CreateCustomMagazineActivity) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        MagazineDialogs.logMagazineEvent("bag_feed", 0, activity.navFrom)

        val error = if (e is FlipboardStateException) R.string.home_maximum_number_error_message else R.string.please_try_again_later
        val dialog = ListDialogFragment()
        dialog.setTitleRes(R.string.compose_upload_failed_title)
        dialog.setMessageRes(error)
        dialog.showForActivity(activity, "error_creating_board")
        e.printStackTrace()
    }
}
