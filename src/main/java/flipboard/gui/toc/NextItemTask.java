/*
 * Runs nextItem once as a posted callback, used when the cover page becomes active.
 */
package flipboard.gui.toc;

class NextItemTask implements Runnable {

    final CoverPage coverPage;

    NextItemTask(CoverPage coverPage) {
        this.coverPage = coverPage;
    }

    @Override
    public void run() {
        coverPage.nextItem();
    }
}
