/*
 * Database step that sets the items column to null in the handler's table and logs a warning when
 * no row was changed.
 */
package flipboard.service;

import android.content.ContentValues;

import flipboard.util.Logger;

class ClearItemStorageTask extends DatabaseHandler {
    ClearItemStorageTask(final UserSession owner) {
        this.owner = owner;
    }

    final UserSession owner;

    @Override
    public void execute() {
        ContentValues cv = new ContentValues();
        cv.putNull("items");
        // A null where-clause applies the update to every row.
        int rowsAffected = database.update(table, cv, null, null);
        if (rowsAffected < 1) {
            Logger.MAIN.warn("Unable to clear old item storage");
        }
    }
}
