/*
 * Handles the server's reply to a user state push. It adopts the reply's user id if the session
 * has none. On success it makes the pushed state current with the server's revision, saves it and
 * reports SYNC_SUCCEEDED. On failure it refetches user info and leaves SyncResultCallback to
 * report the outcome.
 */
package flipboard.service;

import flipboard.model.UserState;
import io.reactivex.functions.Consumer;

class PutStateCallback implements Consumer<UserState> {
    final UserSession session;

    final UserState state;

    PutStateCallback(UserSession session, UserState state) {
        this.session = session;
        this.state = state;
    }

    @Override
    public void accept(UserState result) {
        if (result.userid > 0L && !session.hasUid()) {
            session.setUid(String.valueOf(result.userid));
        }
        if (result.success) {
            session.userState = state;
            UserSession.log.info("put state succeeded: revision %s => %s", session.userState.state.revision, result.revision);
            session.userState.state.revision = result.revision;
            session.saveUserState();
            session.setSyncStatus(UserSession.UserEventType.SYNC_SUCCEEDED);
            // Walks sections from last to first and sets each section's position to its list index
            // wherever the two differ.
            for (int i = session.sections.size(); --i >= 0; ) {
                Section s = session.sections.get(i);
                if (s.getPosition() != i) {
                    s.setPosition(i);
                }
            }
        } else {
            UserSession.log.info("put state failed: %s", result);
            session.fetchUserInfo(new SyncResultCallback(this));
        }
    }
}
