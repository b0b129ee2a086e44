/*
 * Runnable that calls AppEvents.flush twice when run, holding the renderer passed to its
 * constructor.
 */
package flipboard.app.flip;

class FlushRunnable implements Runnable {
    final PageFlipRenderer owner;

    FlushRunnable(PageFlipRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppEvents.flush();
        AppEvents.flush();
    }
}
