/*
 * Handles the two buttons of an invite login dialog. The positive button starts the account login
 * activity for a result, with an InviteLoginResultHandler built around this listener. The negative
 * button finishes the host activity, but only when the section has no items to show.
 */
package flipboard.gui.section

import android.support.v4.app.DialogFragment
import flipboard.activities.AccountLoginActivity
import flipboard.activities.FlipboardActivity
import flipboard.gui.dialog.BaseDialogListener
import flipboard.model.Invite
import flipboard.service.Section

internal class InviteLoginDialogListener(val activity: FlipboardActivity, val invite: Invite,
                                         val onComplete: () -> Unit, val section: Section) : BaseDialogListener() {
    override fun onPositiveClick(dialog: DialogFragment) {
        AccountLoginActivity.startForResult(activity, "invite", null,
                false, false, false, false, false,
                10026, InviteLoginResultHandler(this))
    }

    override fun onNegativeClick(dialog: DialogFragment) {
        if (!section.hasItems()) {
            activity.finish()
        }
    }
}
