/*
 * Last step of the loading-indicator fade: run after the fade-out duration, it sets the indicator
 * GONE.
 */
package flipboard.gui.item;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final ProgressResetRunnable owner;

    HideProgressRunnable(ProgressResetRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.articleView.loadingIndicator.setVisibility(View.GONE);
    }
}
