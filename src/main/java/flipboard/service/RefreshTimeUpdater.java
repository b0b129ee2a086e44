/*
 * Writes the session's last refresh time into the row for its uid, after integer division by 1000,
 * so 12999 is stored as 12.
 */
package flipboard.service;

import android.content.ContentValues;

class RefreshTimeUpdater extends DatabaseHandler {
    final UserSession session;

    RefreshTimeUpdater(UserSession session) {
        this.session = session;
    }

    @Override
    public void execute() {
        ContentValues values = new ContentValues();
        values.put("lastRefresh", session.lastRefreshTime / 1000L);
        updateRows(values, "uid = ?", new String[]{session.uid});
    }
}
