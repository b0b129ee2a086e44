/*
 * Sync guard that stores the given push notification settings on the session's user state. It
 * returns false and changes nothing when no user state exists.
 */
package flipboard.service;

import flipboard.model.UserState;

import java.util.Map;

class PushSettingsUpdate implements UserSession.SyncGuard {
    final UserSession session;

    final Map settings;

    PushSettingsUpdate(UserSession session, Map settings) {
        this.session = session;
        this.settings = settings;
    }

    @Override
    public boolean run() {
        UserState state = session.userState;
        if (state == null) {
            return false;
        }
        state.setPushNotificationSettings(settings);
        return true;
    }
}
