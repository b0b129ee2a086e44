package flipboard.gui.section.item;

/**
 * Causes a rate me alert to be redrawn
 */
class RateMeInvalidateRunnable implements Runnable {
    final RateMeItemView view;

    RateMeInvalidateRunnable(RateMeItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
