/*
 * Animates the article progress bar to each progress value the WebView reports, over 200 ms at a
 * linear rate.
 */
package flipboard.gui.item;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;

import flipboard.gui.FlipboardWebChromeClient;
import flipboard.model.FeedItem;

class ProgressWebChromeClient extends FlipboardWebChromeClient {
    final WebDetailView articleView;

    ProgressWebChromeClient(WebDetailView articleView, FeedItem item) {
        super(item);
        this.articleView = articleView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Completion is shown as an empty bar: 100 maps to 0, so a jump from 80 to 100 animates
        // the bar back down to 0.
        if (newProgress == 100) {
            newProgress = 0;
        }
        ObjectAnimator animator = ObjectAnimator.ofInt(articleView.progressBar, "progress", new int[]{newProgress});
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

}
