/*
 * Inserts a section into the session's section list as a sync-guarded step and records the chosen
 * index on the section itself.
 */
package flipboard.service;

class AddSectionTask implements UserSession.SyncGuard {
    AddSectionTask(
            final UserSession owner,
            final Section section,
            final int position) {
            this.owner = owner;
            this.section = section;
            this.position = position;
        }

    final UserSession owner;
    final Section section;
    final int position;

    @Override
    public boolean run() {
        // The cover stories section goes to index 0 and is not marked subscribed. Other sections
        // use the requested position, where 0 or any negative other than -2 becomes 1, e.g. -1
        // gives index 1.
        int position = 0;
        if (section != owner.coverStories) {
            position = this.position;
            // -2 places the section at the end of the list
            if (position <= 0) {
                if (position == -2) {
                    position = owner.sections.size();
                } else {
                    position = 1;
                }
            }
            section.setSubscribed(true);
        }
        owner.sections.add(position, section);
        section.setPosition(position);
        return true;
    }
}
