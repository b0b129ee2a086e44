/*
 * Main-thread step after a section list load fails. It drops the loading row and records which
 * section failed.
 */
package flipboard.gui;

class ErrorRunnable implements Runnable {
    final SectionListCallback owner;

    ErrorRunnable(SectionListCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.contentActivity.removeLoadingItem();
        owner.drawerView.failedSectionId = owner.sectionId;
    }
}
