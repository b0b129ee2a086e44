package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.service.FlipboardManager

/** Shows the group magazine prompt for the magazine the user joined last, if [activity] is still in front. */
internal class GroupPromptTask(private val activity: FlipboardActivity) : Runnable {
    override fun run() {
        if (!activity.isResumed) {
            return
        }
        val remoteId = ContributorInvites.lastPromptRemoteId() ?: return
        val section = FlipboardManager.instance.currentUser.findSectionById(remoteId) ?: return
        ContributorInvites.checkPromptForSection(activity, section)
    }
}
