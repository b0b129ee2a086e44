package flipboard.gui

import flipboard.service.UserSession

internal class UnmuteSourceAction(private val owner: FeedbackResultHandler, private val target: UserSession.MuteEvent) : () -> Unit {
    override fun invoke() {
        owner.feedbackService.unfollowAuthors(listOf(target.link.sourceDomain))
        owner.feedbackService.muteEvents.onNext(UserSession.MuteEvent(UserSession.MuteReason.UNMUTED_SOURCE, target.link))
    }
}
