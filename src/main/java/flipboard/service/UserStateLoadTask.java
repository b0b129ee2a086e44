package flipboard.service;

import flipboard.model.UserState;
import json.store.JsonHelper;

/** Reads the user's stored state (and when it was last refreshed and synced) from the userstate table. */
class UserStateLoadTask extends DatabaseHandler {
    final UserSession session;

    UserStateLoadTask(UserSession session) {
        this.session = session;
    }

    @Override
    public void execute() {
        runQuery("SELECT * FROM userstate WHERE uid = ?", session.uid);
        if (cursor.moveToFirst()) {
            byte[] state = getBlob("state");
            if (state != null) {
                session.userState = JsonHelper.fromBytes(state, UserState.class);
            }
            session.lastRefreshTime = getInt("lastRefresh") * 1000L;
            session.lastSyncTime = getInt("syncNeeded") * 1000L;
        }
    }
}
