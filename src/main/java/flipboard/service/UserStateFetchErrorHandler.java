/*
 * Logs why the user state fetch failed, then reports SYNC_FAILED through the session. This is the
 * counterpart of the success callback, which merges the state before reporting success.
 */
package flipboard.service;

import io.reactivex.functions.Consumer;

/** Ends a failed down sync of the user state. */
class UserStateFetchErrorHandler implements Consumer<Throwable> {
    final UserSession owner;

    UserStateFetchErrorHandler(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Throwable e) {
        UserSession.log.warn("fetching the user state failed: %s", e);
        owner.setSyncStatus(UserSession.UserEventType.SYNC_FAILED);
    }
}
