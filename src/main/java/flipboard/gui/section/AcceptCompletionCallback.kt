package flipboard.gui.section

import flipboard.activities.FlipboardActivity
import flipboard.service.Section
import kotlin.jvm.internal.Ref

/**
 * The private magazine's accept view closed: remembers whether the invite was accepted and, if so, schedules the
 * group magazine prompt for the section.
 */
internal class AcceptCompletionCallback(
        private val hasAccepted: Ref.BooleanRef,
        private val activity: FlipboardActivity,
        private val section: Section
) : (Boolean) -> Unit {
    override fun invoke(accepted: Boolean) {
        hasAccepted.element = accepted
        if (accepted) {
            ContributorInvites.addPromptRemoteId(section.remoteId)
            ContributorInvites.scheduleInvitePrompt(activity)
        }
    }
}
