/*
 * Stores on the session the unread count the response gives for the home section's remote id, then
 * posts UNREAD_NOTIFICATIONS_UPDATED so listeners can read it.
 */
package flipboard.service;

import flipboard.model.flapresponse.UnreadNotificationsResponse;
import io.reactivex.functions.Consumer;

class UnreadNotificationsCallback implements Consumer<UnreadNotificationsResponse> {
    final UserSession session;

    UnreadNotificationsCallback(UserSession session) {
        this.session = session;
    }

    @Override
    public void accept(UnreadNotificationsResponse response) {
        session.unreadCount = response.getUnreadCount(session.homeSection.getRemoteId());
        session.stateEvents.post(new UserSession.StateChangeEvent(UserSession.UserEventType.UNREAD_NOTIFICATIONS_UPDATED, session, null));
    }
}
