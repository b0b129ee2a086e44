/*
 * Posted rebuild of the cover item list after the section finishes updating.
 */
package flipboard.gui.toc;

class ResetCoverTask implements Runnable {

    final CoverPage coverPage;

    ResetCoverTask(CoverPage coverPage) {
        this.coverPage = coverPage;
    }

    @Override
    public void run() {
        coverPage.resetCoverStories();
    }
}
