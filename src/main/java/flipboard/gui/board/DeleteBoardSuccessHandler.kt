/*
 * Dismisses the progress dialog once the delete stream completes, provided the activity is
 * resumed.
 */
package flipboard.gui.board

import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.ProgressDialogFragment
import io.reactivex.functions.Action

internal class DeleteBoardSuccessHandler(
    private val activity: FlipboardActivity,
    private val progressDialog: ProgressDialogFragment
) : Action {
    override fun run() {
        // When the activity is not resumed the dialog is left as is.
        if (activity.isResumed) {
            progressDialog.dismiss()
        }
    }
}
