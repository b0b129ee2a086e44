/*
 * Sync-guarded step that walks the session's sections from last to first, passes each to
 * addSectionIfMissing, and always reports success.
 */
package flipboard.service;

class DetachAllSectionsTask implements UserSession.SyncGuard {
    DetachAllSectionsTask(final UserSession owner) {
        this.owner = owner;
    }

    final UserSession owner;

    @Override
    public boolean run() {
        int count = owner.sections.size();
        while (--count >= 0) {
            owner.addSectionIfMissing(owner.sections.get(count));
        }
        return true;
    }
}
