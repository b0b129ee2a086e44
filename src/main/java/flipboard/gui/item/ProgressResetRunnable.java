/*
 * Clears a WebDetailView's progress bar and fades out a visible loading indicator, then schedules
 * HideProgressRunnable after the fade's duration.
 */
package flipboard.gui.item;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import flipboard.service.FlipboardManager;

class ProgressResetRunnable implements Runnable {
    final WebDetailView articleView;

    ProgressResetRunnable(WebDetailView articleView) {
        this.articleView = articleView;
    }

    @Override
    public void run() {
        if (articleView.progressBar != null) {
            articleView.progressBar.setProgress(0);
        }
        if (articleView.loadingIndicator != null && articleView.loadingIndicator.getVisibility() == View.VISIBLE) {
            Animation fadeAnim = AnimationUtils.loadAnimation(articleView.getContext(), android.R.anim.fade_out);
            articleView.loadingIndicator.startAnimation(fadeAnim);
            // A view animation does not change visibility, so without the delayed GONE the
            // indicator would show again when the fade ends.
            FlipboardManager.getInstance().runTaskDelayed((int) fadeAnim.getDuration(), new HideProgressRunnable(this));
        }
    }

}
