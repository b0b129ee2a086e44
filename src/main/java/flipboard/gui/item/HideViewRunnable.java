/*
 * Second step of FadeOutRunnable: sets that runnable's view to GONE once the fade delay has
 * passed.
 */
package flipboard.gui.item;

import android.view.View;

class HideViewRunnable implements Runnable {
    final FadeOutRunnable outer;

    HideViewRunnable(FadeOutRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.view.setVisibility(View.GONE);
    }
}
