/*
 * Runnable that, when run, passes its owner session a new MoveSectionTask built from itself,
 * carrying pageIndex and pageCount along.
 */
package flipboard.service;

class ShowSectionTask implements Runnable {
    final UserSession owner;
    final int pageIndex;
    final int pageCount;

    ShowSectionTask(UserSession owner, int pageIndex, int pageCount) {
        this.owner = owner;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }

    @Override
    public void run() {
        owner.applyStateChange(new MoveSectionTask(this));
    }
}
