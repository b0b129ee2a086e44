/*
 * Listens to user-session events after a down sync. Only SYNC_SUCCEEDED triggers the receiver's
 * addServiceSection, using the session and service name captured at construction rather than the
 * event's own session argument. Every other event type is ignored.
 */
package flipboard.sstream;

import app.util.Observer;

import flipboard.service.UserSession;
import flipboard.util.Logger;

class SyncDownCallback implements Observer<UserSession, UserSession.UserEventType, Object> {
    final SstreamBroadcastReceiver receiver;
    final UserSession session;
    final String serviceName;

    SyncDownCallback(SstreamBroadcastReceiver receiver, UserSession session, String serviceName) {
        this.receiver = receiver;
        this.session = session;
        this.serviceName = serviceName;
    }

    @Override // app.util.Observer
    public void update(UserSession u, UserSession.UserEventType key, Object arg) {
        if (key == UserSession.UserEventType.SYNC_SUCCEEDED) {
            Logger.log(Logger.LogLevel.DEBUG, "App down sync succeeded");
            receiver.addServiceSection(session, serviceName);
        }
    }
}
