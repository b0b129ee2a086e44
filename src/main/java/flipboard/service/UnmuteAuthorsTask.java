package flipboard.service;

import flipboard.model.UserState;
import flipboard.util.Logger;

import java.util.List;

/** Takes authors off the user's muted list (the user state syncs when the list changed). */
class UnmuteAuthorsTask implements UserSession.SyncGuard {
    final UserSession manager;
    final List<UserState.MutedAuthor> authors;

    UnmuteAuthorsTask(UserSession manager, List<UserState.MutedAuthor> authors) {
        this.manager = manager;
        this.authors = authors;
    }

    @Override
    public boolean run() {
        UserState state = manager.userState;
        if (state != null) {
            return state.unmuteAuthors(authors);
        }
        Logger.MAIN.warn("Can't unmute user, currentState is null");
        return false;
    }
}
