/*
 * Database step that rewrites a section's row by id. It stores the serialized table-of-contents
 * descriptor and the position, and nulls the items and legacy columns. It also marks the section
 * meta as unmodified and logs the time elapsed since startMillis when the update succeeds.
 */
package flipboard.service;

import android.content.ContentValues;

import json.store.JsonHelper;

class SaveSectionTask extends DatabaseHandler {
    SaveSectionTask(
            final UserSession owner,
            final Section section,
            final long startMillis
    ) {
        this.owner = owner;
        this.section = section;
        this.startMillis = startMillis;
    }

    final UserSession owner;
    final Section section;
    final long startMillis;

    @Override
    public void execute() {
        ContentValues cv = new ContentValues();
        cv.put("descriptor", JsonHelper.toBytes(section.getTocSection()));
        cv.put("pos", section.getPosition());
        // The modified flag is cleared before the write, so it stays cleared even when updateRows
        // reports failure.
        section.getMeta().setModified(false);
        cv.putNull("items");

        // Clear the remaining columns
        cv.putNull("sectionId");
        cv.putNull("title");
        cv.putNull("service");
        cv.putNull("image");
        cv.putNull("remoteId");
        cv.putNull("unreadRemoteId");
        cv.putNull("private");
        cv.putNull("unreadRemoteId");
        cv.putNull("tocItem");
        cv.putNull("metaData");

        // The section's numeric id is passed as a string argument to the id = ? clause.
        boolean success = updateRows(cv, "id = ?", new String[]{String.valueOf(section.getId())});
        if (success) {
            UserSession.log.info("Saved section %s, %s items: %,d ms",
                    section.getTitle(), section.getItems().size(), System.currentTimeMillis() - startMillis);
        }
    }
}
