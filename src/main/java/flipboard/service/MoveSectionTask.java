/*
 * Sync-guarded step that moves a section from the owning ShowSectionTask's pageIndex to its
 * pageCount index and then syncs the new order.
 */
package flipboard.service;

class MoveSectionTask implements UserSession.SyncGuard {
    MoveSectionTask(final ShowSectionTask owner) {
        this.owner = owner;
    }

    final ShowSectionTask owner;

    @Override
    public boolean run() {
        // Both indices must be below the list size. Otherwise nothing moves and false is returned.
        if (owner.pageIndex < owner.owner.sections.size() &&
                owner.pageCount < owner.owner.sections.size()) {
            Section section = owner.owner.sections.remove(owner.pageIndex);
            owner.owner.sections.add(owner.pageCount, section);
            owner.owner.syncSectionOrder(owner.owner.sections, true);
            return true;
        }
        return false;
    }
}
