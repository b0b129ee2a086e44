/*
 * Tells the picker's dismiss listener that the picker is done; the listener is called without a
 * null check.
 */
package flipboard.gui;

class DelayedActionRunnable implements Runnable {
    final FlipCommentary picker;

    DelayedActionRunnable(FlipCommentary picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        picker.dismissListener.onDismiss();
    }
}
