package flipboard.service;

import android.content.ContentValues;
import json.store.JsonHelper;

/** Stores the user's state in the userstate table (adds the row the first time). */
class UserStateSaveTask extends DatabaseHandler {
    final UserSession session;

    UserStateSaveTask(UserSession session) {
        this.session = session;
    }

    @Override
    public void execute() {
        ContentValues values = new ContentValues();
        values.put("state", JsonHelper.toBytes(session.userState));
        if (!updateRows(values, "uid = ?", new String[]{session.uid})) {
            values.put("uid", session.uid);
            insertRow(values);
        }
    }
}
