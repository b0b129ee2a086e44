/*
 * Error consumer for fetching user state: it logs the failure and sets the session's sync status
 * to SYNC_FAILED.
 */
package flipboard.service;

import io.reactivex.functions.Consumer;

class GetStateErrorHandler implements Consumer<Throwable> {
    final UserSession session;

    GetStateErrorHandler(UserSession session) {
        this.session = session;
    }

    @Override
    public void accept(Throwable error) {
        UserSession.log.info("GetState failure: %s", error);
        session.setSyncStatus(UserSession.UserEventType.SYNC_FAILED);
    }
}
