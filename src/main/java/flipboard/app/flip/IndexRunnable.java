/*
 * Runnable that passes the page index fixed at construction to AppEvents.setIndex when run.
 */
package flipboard.app.flip;

class IndexRunnable implements Runnable {
    final PageFlipRenderer owner;
    final int index;

    IndexRunnable(PageFlipRenderer owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        AppEvents.setIndex(index);
    }
}
