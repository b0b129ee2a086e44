package flipboard.service;

import io.reactivex.functions.Consumer;

/** Logs a failed fetch of the user's unread notification count (the count shown stays as it was). */
class UnreadCountErrorHandler implements Consumer<Throwable> {
    final UserSession owner;

    UnreadCountErrorHandler(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Throwable e) {
        UserSession.log.warn("fetching the unread count of %s failed: %s", owner.uid, e);
    }
}
