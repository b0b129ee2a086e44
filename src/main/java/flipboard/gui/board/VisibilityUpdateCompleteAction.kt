/*
 * Runs when a privacy update completes: it logs an edit_privacy section edit if the shared changed
 * flag is set, then dismisses the progress dialog.
 */
package flipboard.gui.board

import io.reactivex.functions.Action
import flipboard.gui.dialog.ProgressDialogFragment
import flipboard.toolbox.usage.UsageEvent

internal class VisibilityUpdateCompleteAction(val owner: MagazinePrivacySwitchListener, val progressDialog: ProgressDialogFragment): Action {
    override fun run() {
        if (owner.changed.element) {
            MagazineDialogs.logSectionEdit(owner.section, UsageEvent.EventDataType.edit_privacy, owner.eventData, owner.origin, 0)
        }
        // The dialog stays up when the activity isn't resumed, since dismissing a dialog fragment
        // after its state is saved can throw.
        if (owner.activity.isResumed) {
            progressDialog.dismiss()
        }
    }
}
