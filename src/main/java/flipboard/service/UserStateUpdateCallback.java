/*
 * Handles a fetched user state. An unsuccessful reply is thrown as a RuntimeException carrying its
 * error message. A successful reply is merged, unless it is empty or older than the session's
 * revision; then applyStateChange(null) runs instead, or nothing happens if it is empty and no
 * local state exists. Sync status then becomes SYNC_SUCCEEDED.
 */
package flipboard.service;

import flipboard.model.UserState;
import io.reactivex.functions.Consumer;

class UserStateUpdateCallback implements Consumer<UserState> {
    final UserSession session;

    UserStateUpdateCallback(UserSession session) {
        this.session = session;
    }

    @Override
    public void accept(UserState state) {
        if (state.success) {
            if (state.empty()) {
                if (session.userState != null) {
                    session.applyStateChange(null);
                }
            } else if (state.getRevision() < session.getRevision()) {
                session.applyStateChange(null);
            } else {
                session.mergeServerState(state);
            }
            session.setSyncStatus(UserSession.UserEventType.SYNC_SUCCEEDED);
        } else {
            throw new RuntimeException(state.errormessage);
        }
    }
}
