/*
 * Handles a boolean result: the dialog's primary button is always reset, and only on true is the
 * section's remote id recorded and an invite prompt scheduled.
 */
package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.gui.ActionDialog
import flipboard.service.Section

internal class BooleanResultAction(private val dialog: ActionDialog, private val section: Section, private val activity: FlipboardActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) { onResult(p1) }

    fun onResult(z1: Boolean) {
        dialog.resetPrimaryButton()
        if (z1) {
            ContributorInvites.addPromptRemoteId(section.remoteId)
            ContributorInvites.scheduleInvitePrompt(activity)
        }
    }
}
