/*
 * Removes older cover slides once a fade finishes.
 */
package flipboard.gui.toc;

import android.view.View;

class FadeCleanupTask implements Runnable {

    final FadeAnimationListener listener;

    FadeCleanupTask(FadeAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        CoverPage.logger.debug("fade STOP");

        // remove all but the newest image view
        while (listener.coverPage.imageContainer.getChildCount() > 1) {
            View child = listener.coverPage.imageContainer.getChildAt(0);
            child.clearAnimation();
            child.setVisibility(View.INVISIBLE);
            listener.coverPage.imageContainer.removeView(child);
        }
    }
}
