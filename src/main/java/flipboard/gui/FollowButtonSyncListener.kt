/*
 * Keeps a follow button in step with user session events. Events without a section are ignored.
 * When the section matches the button's section, a failed sync shows an error message. Otherwise,
 * if the button has no callback set, the flipper takes the section's following state.
 */
package flipboard.gui

import app.resources.StringIds
import flipboard.service.UserSession
import flipboard.util.activity
import io.reactivex.functions.Consumer

private class FollowButtonSyncListener(private val button: FollowButton) : Consumer<UserSession.StateChangeEvent> {
    override fun accept(event: UserSession.StateChangeEvent) {
        event.section?.let { eventSection ->
            val remoteId = eventSection.remoteId
            FollowButton.getSectionOf(button)?.let {
                if (it.matchesRemoteId(remoteId)) {
                    if (event.message == UserSession.UserEventType.SYNC_FAILED) {
                        button.activity.showMessage(button.resources.getString(StringIds.generic_social_error_message_generic))
                    } else if (FollowButton.getCallbackOf(button) == null) {
                        button.setFlipperFollowing(FollowButton.getFlipperOf(button), eventSection.isFollowingAuthor)
                    }
                }
            }
        }
    }
}
