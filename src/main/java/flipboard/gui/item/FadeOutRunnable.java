/*
 * Hides a view, first playing the platform fade-out when the detail view's article is visible and
 * with no delay otherwise. The HideViewRunnable that sets the view to GONE is posted after the
 * animation's duration, so the view disappears only once the fade has finished.
 */
package flipboard.gui.item;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class FadeOutRunnable implements Runnable {
    final FlipmagDetailView detailView;
    final View view;

    FadeOutRunnable(FlipmagDetailView detailView, View view) {
        this.detailView = detailView;
        this.view = view;
    }

    @Override
    public void run() {
        int animationDuration = 0;
        if (detailView.isArticleVisible()) {
            Animation animation = AnimationUtils.loadAnimation(detailView.getContext(), android.R.anim.fade_out);
            view.startAnimation(animation);
            animationDuration = (int) animation.getDuration();
        }
        detailView.appState.postDelayed(animationDuration, new HideViewRunnable(this));
    }
}
