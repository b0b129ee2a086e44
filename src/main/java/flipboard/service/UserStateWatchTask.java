package flipboard.service;

import android.content.ContentValues;

/** Makes sure the user has a row in the userstate table, so later state, refresh and sync updates have one to change. */
class UserStateWatchTask extends DatabaseHandler {
    final UserSession session;

    UserStateWatchTask(UserSession session) {
        this.session = session;
    }

    @Override
    public void execute() {
        runQuery("SELECT id FROM userstate WHERE uid = ?", session.uid);
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("uid", session.uid);
            insertRow(values);
        }
    }
}
