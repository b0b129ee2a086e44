/*
 * Database task that sets the uid column to userId on the row of every section in the session's
 * sections list, logging success or failure for each row.
 */
package flipboard.service;

import android.content.ContentValues;

class UpdateSectionUidTask extends DatabaseHandler {
	final String userId;
	final UserSession sectionManager;

	UpdateSectionUidTask(UserSession sectionManager, String userId) {
		this.sectionManager = sectionManager;
		this.userId = userId;
	}

	@Override
	public void execute() {
		ContentValues values = new ContentValues();
		values.put("uid", this.userId);
		// One ContentValues and one args array are reused, and args[0] is overwritten with each
		// section's id before that section's update.
		String[] selectionArgs = new String[1];

		for (Section section : sectionManager.sections) {
			selectionArgs[0] = String.valueOf(section.getId());
			if (updateRows(values, "id = ?", selectionArgs)) {
				UserSession.log.debug("update user for section %s", section.getTitle());
			} else {
				UserSession.log.error("failed to update section uid: %s", userId);
			}
		}
	}
}
