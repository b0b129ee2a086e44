/*
 * Pushes the session's pending user state, if any, with a default subscriber. Otherwise, when this
 * session's uid is not the app's current user, it hands the session to handleInactiveUser.
 */
package flipboard.service;

import flipboard.model.UserState;

class SessionRefreshRunnable implements Runnable {
    final UserSession session;

    SessionRefreshRunnable(UserSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        UserState state = session.pendingUserState;
        if (state != null) {
            session.pushState(state).subscribe(new app.rx.ImageSubscriber<UserState>());
        } else if (!session.uid.equals(session.app.getCurrentUser().uid)) {
            session.app.handleInactiveUser(session);
        }
    }
}
