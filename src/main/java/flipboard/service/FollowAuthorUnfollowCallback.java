/*
 * Turns the notification of a materialized follow request into a log line naming the owning
 * session's uid: a warning with the error on failure, a debug line on completion.
 */
package flipboard.service;

import io.reactivex.Notification;
import io.reactivex.functions.Consumer;

/** Logs how a follow or unfollow request of an author ended. */
class FollowAuthorUnfollowCallback<T> implements Consumer<Notification<T>> {
    final UserSession owner;

    FollowAuthorUnfollowCallback(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Notification<T> notification) {
        // Item notifications match neither branch, so each emitted value goes unlogged.
        if (notification.isOnError()) {
            UserSession.log.warn("follow request of %s failed: %s", owner.uid, notification.getError());
        } else if (notification.isOnComplete()) {
            UserSession.log.debug("follow request of %s done", owner.uid);
        }
    }
}
