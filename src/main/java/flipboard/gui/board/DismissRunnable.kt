/*
 * Rx action that dismisses its progress dialog when run, for example when a stream terminates.
 */
package flipboard.gui.board

import flipboard.gui.dialog.ProgressDialogFragment
import io.reactivex.functions.Action

internal class DismissRunnable(private val dialog: ProgressDialogFragment) : Action {
    override fun run() {
        dialog.dismiss()
    }
}
