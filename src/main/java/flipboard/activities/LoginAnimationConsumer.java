/*
 * Shows or hides the comments screen's floating button with a 100 ms scale animation, driven by a
 * stream of booleans. True shrinks the button to zero and hands it to a listener that hides it;
 * false makes it visible and grows it back to full size.
 */
package flipboard.activities;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import io.reactivex.functions.Consumer;

class LoginAnimationConsumer implements Consumer<Boolean> {

    final CommentsActivity activity;
    final AccelerateInterpolator interpolator;

    LoginAnimationConsumer(CommentsActivity activity, AccelerateInterpolator interpolator) {
        this.activity = activity;
        this.interpolator = interpolator;
    }

    @Override
    public void accept(Boolean animation) {

        if (animation) {
            ViewPropertyAnimatorCompat hideAnimator = ViewCompat.animate(activity.fab);
            hideAnimator.scaleX(0.0F);
            hideAnimator.scaleY(0.0F);
            hideAnimator.setDuration(100L);
            hideAnimator.setInterpolator(interpolator);
            // Visibility changes only when the animation ends, so the button stays visible while
            // it shrinks.
            hideAnimator.setListener(new HideAnimationListener(this));
            hideAnimator.start();
        } else {
            // Cancels any running hide before forcing scale 0 and visibility, so the show always
            // starts from zero.
            ViewCompat.animate(activity.fab).cancel();
            activity.fab.setScaleX(0.0F);
            activity.fab.setScaleY(0.0F);
            activity.fab.setVisibility(View.VISIBLE);
            ViewPropertyAnimatorCompat showAnimator = ViewCompat.animate(activity.fab);
            showAnimator.scaleX(1.0F);
            showAnimator.scaleY(1.0F);
            showAnimator.setDuration(100L);
            showAnimator.setInterpolator(interpolator);
            // Clears the hide listener, which may still be attached to this view's animator, so it
            // cannot hide the button when the show ends.
            showAnimator.setListener((ViewPropertyAnimatorListener) null);
            showAnimator.start();
        }

    }
}
