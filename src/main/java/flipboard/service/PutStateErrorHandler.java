/*
 * Error consumer for pushing user state: it logs the failure and sets the session's sync status to
 * SYNC_FAILED.
 */
package flipboard.service;

import io.reactivex.functions.Consumer;

class PutStateErrorHandler implements Consumer<Throwable> {
    final UserSession session;

    PutStateErrorHandler(UserSession session) {
        this.session = session;
    }

    @Override
    public void accept(Throwable error) {
        UserSession.log.info("PutState failure: %s", error);
        session.setSyncStatus(UserSession.UserEventType.SYNC_FAILED);
    }
}
