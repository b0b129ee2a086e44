/*
 * Database task that writes each section's current position into the pos column of the row with
 * the matching id, logging each row that was updated.
 */
package flipboard.service;

import android.content.ContentValues;

import java.util.List;

class UpdateSectionPositionTask extends DatabaseHandler {
	final UpdateSectionPositionsRunnable task;

	UpdateSectionPositionTask(UpdateSectionPositionsRunnable task) {
		this.task = task;
	}

	@Override
	public void execute() {
		// Positions are read from the runnable's shared list when execute runs, not when the task
		// was created.
		for (Section section : (List<Section>) task.sections) {
			String[] args = new String[1];
			args[0] = String.valueOf(section.getId());
			ContentValues values = new ContentValues();
			values.put("pos", section.getPosition());
			if (updateRows(values, "id = ?", args)) {
				UserSession.log.debug("set db section pos: %s: %d ", section.getTitle(), section.getPosition());
			}
		}
	}
}
