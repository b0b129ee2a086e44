/*
 * Renumbers sections so consecutive list entries get consecutive positions. It collects the
 * sections whose position changed and, if there are any, re-sorts the session's sections.
 */
package flipboard.service;

import java.util.List;

class ToggleSectionsTask implements UserSession.SyncGuard {
	final List changedSections;
	final UserSession sectionManager;
	final List sections;

	ToggleSectionsTask(UserSession sectionManager, List sections, List changedSections) {
		this.sectionManager = sectionManager;
		this.sections = sections;
		this.changedSections = changedSections;
	}

	@Override
	public boolean run() {
		// positions start at 0 only when the first section is the cover stories section
		int i = ((Section) sections.get(0)).isCoverStories() ? 0 : 1;

		for (Section section : (List<Section>) sections) {
			if (section.getPosition() != i) {
				section.setPosition(i);
				changedSections.add(section);
			}

			i++;
		}

		// Example: cover stories at 0, then A at 3 and B at 2; A becomes 1 and B stays 2, so
		// changedSections gets A and run returns true. Entries already in changedSections before
		// the call also count.
		if (changedSections.size() > 0) {
			sectionManager.sortSections();
			return true;
		} else {
			return false;
		}
	}
}
