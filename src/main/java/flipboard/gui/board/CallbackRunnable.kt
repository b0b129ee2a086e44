/*
 * Dismisses the given progress dialog when run as an RxJava Action.
 */
package flipboard.gui.board

import flipboard.gui.dialog.ProgressDialogFragment
import io.reactivex.functions.Action

private class CallbackRunnable(private val target: ProgressDialogFragment): Action {
    override fun run() {
        target.dismiss()
    }
}
