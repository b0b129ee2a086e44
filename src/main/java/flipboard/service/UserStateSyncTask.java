/*
 * Scheduled push of pending user state that does nothing while offline. Under the session lock it
 * proceeds only if it is still the session's scheduledSync, so a replaced task exits quietly. It
 * then clears the schedule, the pending state and the last sync time before pushing.
 */
package flipboard.service;

import flipboard.model.UserState;

import java.util.TimerTask;

class UserStateSyncTask extends TimerTask {
    final UserSession session;

    UserStateSyncTask(UserSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (!FlipboardManager.getInstance().getNetworkManager2().isConnected()) {
            return;
        }
        synchronized (session.lock) {
            if (this != session.scheduledSync) {
                return;
            }
            session.scheduledSync = null;
            final UserState state = session.pendingUserState;
            session.pendingUserState = null;
            session.lastSyncTime = 0L;
            session.pushState(state).subscribe(new app.rx.ImageSubscriber<UserState>());
        }
    }
}
