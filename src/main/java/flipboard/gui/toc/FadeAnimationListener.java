/*
 * Watches the fade of a new cover slide and, when it ends, posts a FadeCleanupTask that removes
 * the slides beneath it; start and repeat events are ignored.
 */
package flipboard.gui.toc;

import android.view.animation.Animation;

import flipboard.service.FlipboardManager;

class FadeAnimationListener implements Animation.AnimationListener {

    final CoverPage coverPage;

    FadeAnimationListener(CoverPage coverPage) {
        this.coverPage = coverPage;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FlipboardManager.getInstance().post(new FadeCleanupTask(this));
    }
}
