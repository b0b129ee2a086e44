/*
 * Sync step that mutes the given authors on the session's current user state and passes on the
 * boolean from UserState.muteAuthors. With no user state, it logs a warning and returns false
 * without changing anything.
 */
package flipboard.service;

import flipboard.model.UserState;
import flipboard.util.Logger;

import java.util.List;

class MuteAuthorsTask implements UserSession.SyncGuard {
    final UserSession manager;
    final List authors;

    MuteAuthorsTask(UserSession manager, List authors) {
        this.manager = manager;
        this.authors = authors;
    }

    @Override
    public boolean run() {
        UserState state = manager.userState;
        if (state != null) {
            return state.muteAuthors(authors);
        }
        Logger.MAIN.warn("Can't mute user, currentState is null");
        return false;
    }
}
