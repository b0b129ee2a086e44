/*
 * Rx action that dismisses the given progress dialog fragment when it runs.
 */
package flipboard.gui.board

import io.reactivex.functions.Action
import flipboard.gui.dialog.ProgressDialogFragment

internal class HideDialogAction(val dialog: ProgressDialogFragment) : Action {

    override fun run() = dialog.dismiss()
}
