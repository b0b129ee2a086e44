/*
 * Delayed step of the cover slideshow that shows the next slide unless the page has been paused.
 */
package flipboard.gui.toc;

class AdvanceTask implements Runnable {

    final CoverPage coverPage;

    AdvanceTask(CoverPage coverPage) {
        this.coverPage = coverPage;
    }

    @Override
    public void run() {
        if (!coverPage.paused) {
            coverPage.nextItem();
        }
    }
}
