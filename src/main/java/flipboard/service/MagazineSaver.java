/*
 * Replaces the stored magazines of one kind for the session's uid. It deletes the rows whose
 * contributor flag matches, then inserts one row per magazine holding the magazine as JSON bytes.
 * Rows of the other kind are left alone.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.model.Magazine;
import json.store.JsonHelper;

import java.util.List;

class MagazineSaver extends DatabaseHandler {
    final UserSession session;

    final boolean contributor;

    final List magazines;

    MagazineSaver(UserSession session, boolean contributor, List magazines) {
        this.session = session;
        this.contributor = contributor;
        this.magazines = magazines;
    }

    @Override
    protected void execute() {
        if (tableExists("magazines")) {
            // An empty list only clears this kind's rows; a failed insert below is logged by
            // insertRow and the loop continues.
            deleteRows("uid = ? AND contributor = ?", new String[]{session.uid, (contributor ? "1" : "0")});
            for (int i = 0, n = magazines.size(); i < n; ++i) {
                Magazine m = (Magazine) magazines.get(i);
                ContentValues values = new ContentValues();
                values.put("uid", session.uid);
                values.put("contributor", contributor);
                values.put("descriptor", JsonHelper.toBytes(m));
                insertRow(values);
            }
        } else {
            UserSession.log.error("Unable to save magazines because table doesn't exist");
        }
    }
}
