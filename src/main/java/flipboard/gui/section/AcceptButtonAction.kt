package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.gui.ActionDialog
import flipboard.model.Invite
import flipboard.service.Section

/**
 * The accept button of the contributor invite dialog: accepts the invite, showing progress on the dialog.
 */
internal class AcceptButtonAction(
        val dialog: ActionDialog,
        val activity: FlipboardActivity,
        val section: Section,
        val invite: Invite
) : () -> Unit {
    override fun invoke() {
        ContributorInvites.acceptInviteWithDialog(activity, section, invite, dialog)
    }
}
