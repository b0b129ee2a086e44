package flipboard.service;

import flipboard.model.UserState;
import io.reactivex.functions.Consumer;

/** Merges the user state the server sent and ends the down sync. */
class UserStateFetchCallback implements Consumer<UserState> {
    final UserSession owner;

    UserStateFetchCallback(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void accept(UserState state) {
        owner.mergeServerState(state);
        owner.setSyncStatus(UserSession.UserEventType.SYNC_SUCCEEDED);
    }
}
