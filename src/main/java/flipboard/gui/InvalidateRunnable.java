/*
 * Each run calls invalidateSelf on the held MovieDrawable, asking it to be redrawn.
 */
package flipboard.gui;

class InvalidateRunnable implements Runnable {
    final MovieDrawable drawable;

    InvalidateRunnable(MovieDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        this.drawable.invalidateSelf();
    }
}
