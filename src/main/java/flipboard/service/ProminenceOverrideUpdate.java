/*
 * Sync guard that writes the given prominence override type into the session's user state data. It
 * returns false and changes nothing when no user state is loaded.
 */
package flipboard.service;

import flipboard.model.UserState;

class ProminenceOverrideUpdate implements UserSession.SyncGuard {
    final UserSession session;

    final String overrideType;

    ProminenceOverrideUpdate(UserSession session, String overrideType) {
        this.session = session;
        this.overrideType = overrideType;
    }

    @Override
    public boolean run() {
        UserState state = session.userState;
        if (state == null) {
            return false;
        }
        state.state.data.prominenceOverrideType = overrideType;
        return true;
    }
}
