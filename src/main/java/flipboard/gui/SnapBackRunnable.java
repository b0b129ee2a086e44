/*
 * Animates the panning image from where it is to maxOffset on an accelerate-decelerate curve, then
 * lets EdgeAnimatorListener mark it as resting at the edge.
 */
package flipboard.gui;

import android.view.animation.AccelerateDecelerateInterpolator;

class SnapBackRunnable implements Runnable {
    final PanningImageView view;

    SnapBackRunnable(PanningImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        float currentPosition = this.view.imageView.getTranslationX();
        float velocity = this.view.duration;
        // With duration 1000, maxOffset -200 and the image at -50, distance is -150 and the
        // animation lasts 1000 * -150 / -200 = 750 ms.
        float distance = this.view.maxOffset - currentPosition;
        // duration scales with the share of the full pan that is still left
        this.view.imageView.animate().translationX(this.view.maxOffset)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration((long) (velocity * distance / this.view.maxOffset))
                .setListener(new EdgeAnimatorListener(this));
    }
}
