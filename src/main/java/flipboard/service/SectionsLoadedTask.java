/*
 * Rewrites the row of each given section, found by its id, with the section's descriptor
 * serialized to JSON bytes and its position, and nulls the old layout's columns. The sections must
 * carry the row ids that the loader set when it read them.
 */
package flipboard.service;

import android.content.ContentValues;
import json.store.JsonHelper;

import java.util.List;

/** Stores loaded sections again in the current layout (descriptor and position), clearing the old columns. */
class SectionsLoadedTask extends DatabaseHandler {
    final UserSession session;
    final List<Section> sections;

    SectionsLoadedTask(UserSession session, List<Section> sections) {
        this.session = session;
        this.sections = sections;
    }

    @Override
    public void execute() {
        for (Section section : sections) {
            ContentValues cv = new ContentValues();
            // Once this is non-null, the loader reads only the descriptor, so the old columns can
            // be cleared.
            cv.put("descriptor", JsonHelper.toBytes(section.getTocSection()));
            cv.put("pos", section.getPosition());
            cv.putNull("sectionId");
            cv.putNull("title");
            cv.putNull("service");
            cv.putNull("image");
            cv.putNull("remoteId");
            cv.putNull("private");
            cv.putNull("unreadRemoteId");
            cv.putNull("tocItem");
            updateRows(cv, "id = ?", new String[]{String.valueOf(section.getId())});
        }
    }
}
