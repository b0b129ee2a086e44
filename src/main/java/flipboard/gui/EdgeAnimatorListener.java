/*
 * Marks the panning view as resting at its far edge once the snap-back animation ends. It does so
 * only when the translation landed exactly on maxOffset, so an animation cut short leaves the flag
 * off.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EdgeAnimatorListener extends AnimatorListenerAdapter {
    final SnapBackRunnable owner;

    EdgeAnimatorListener(SnapBackRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.owner.view.imageView.getTranslationX() == this.owner.view.maxOffset) {
            this.owner.view.atEdge = true;
        }
    }
}
