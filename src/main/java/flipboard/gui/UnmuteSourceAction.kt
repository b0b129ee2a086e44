/*
 * Unfollows the muted item's source domain through the owner's feedback service, then posts an
 * UNMUTED_SOURCE mute event for the same item on the service's muteEvents.
 */
package flipboard.gui

import flipboard.service.UserSession

internal class UnmuteSourceAction(private val owner: FeedbackResultHandler<*>, private val target: UserSession.MuteEvent) : () -> Unit {
    override fun invoke() {
        owner.feedbackService.unfollowAuthors(listOf(target.item.sourceDomain))
        owner.feedbackService.muteEvents.post(UserSession.MuteEvent(UserSession.MuteReason.UNMUTED_SOURCE, target.item))
    }
}
