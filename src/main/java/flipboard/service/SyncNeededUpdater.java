/*
 * Stores the session's last sync time, divided by 1000 with truncation, in the syncNeeded column
 * of the row for its uid.
 */
package flipboard.service;

import android.content.ContentValues;

class SyncNeededUpdater extends DatabaseHandler {
    final UserSession session;

    SyncNeededUpdater(UserSession session) {
        this.session = session;
    }

    @Override
    public void execute() {
        ContentValues values = new ContentValues();
        values.put("syncNeeded", session.lastSyncTime / 1000L);
        updateRows(values, "uid = ?", new String[]{session.uid});
    }
}
