/*
 * Runs as a sync guard: each of the owner's sections is checked against the given remote ids, and
 * a match is removed and loses the owner's listener; the result tells whether anything was
 * removed.
 */
package flipboard.service;

import java.util.List;

/** Drops the user's sections whose remote ids the server no longer lists. */
class RemoveSectionIdsTask implements UserSession.SyncGuard {
    final UserSession owner;
    final List<String> remoteIds;

    RemoveSectionIdsTask(UserSession owner, List<String> remoteIds) {
        this.owner = owner;
        this.remoteIds = remoteIds;
    }

    @Override
    public boolean run() {
        boolean removed = false;
        for (Section section : owner.sections) {
            for (String remoteId : remoteIds) {
                // Matching ignores the auth/ prefix, so "auth/a" removes a section stored as "a".
                if (Section.remoteIdsMatch(section.getRemoteId(), remoteId)) {
                    owner.sections.remove(section);
                    section.removeListener(owner.sectionListener);
                    UserSession.log.debug("removed section %s", remoteId);
                    removed = true;
                    // Stops checking ids once this section is gone, so it is removed and logged
                    // only once.
                    break;
                }
            }
        }
        return removed;
    }
}
