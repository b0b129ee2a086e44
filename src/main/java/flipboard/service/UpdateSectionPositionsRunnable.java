/*
 * Runnable that hands an UpdateSectionPositionTask over its sections list to the app's runTask
 * under the "sections" name.
 */
package flipboard.service;

import java.util.List;

class UpdateSectionPositionsRunnable implements Runnable {
	final List sections;
	final UserSession sectionManager;

	UpdateSectionPositionsRunnable(UserSession sectionManager, List sections) {
		this.sectionManager = sectionManager;
		this.sections = sections;
	}

	public void run() {
		sectionManager.app.runTask("sections", true, new UpdateSectionPositionTask(this));
	}
}
