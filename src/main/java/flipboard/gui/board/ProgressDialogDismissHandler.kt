package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ProgressDialogFragment
import io.reactivex.functions.Action

/** Closes the progress dialog of a board edit when the request ends. */
internal class ProgressDialogDismissHandler(
    private val activity: FlipboardActivity,
    private val progressDialog: ProgressDialogFragment
) : Action {
    override fun run() {
        if (activity.isResumed) {
            progressDialog.dismiss()
        }
    }
}
