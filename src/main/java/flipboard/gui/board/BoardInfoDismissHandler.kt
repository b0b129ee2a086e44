package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ProgressDialogFragment
import io.reactivex.functions.Action

/** Closes the loading dialog once the board's info arrived (or failed). */
internal class BoardInfoDismissHandler(
    private val activity: FlipboardActivity,
    private val progressDialog: ProgressDialogFragment
) : Action {
    override fun run() {
        if (activity.isResumed) {
            progressDialog.dismiss()
        }
    }
}
