/*
 * Dismisses the given progress dialog when run as an RxJava Action.
 */
package flipboard.gui

import flipboard.gui.dialog.ProgressDialogFragment
import io.reactivex.functions.Action

class TargetRunnable(private val target: ProgressDialogFragment) : Action {
    override fun run() {
        target.dismiss()
    }
}
