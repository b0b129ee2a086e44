/*
 * Completes the button hide animation: when scaling ends, it makes the comments screen's button
 * invisible and resets its scale to 1, so the hidden view is not left at scale 0.
 */
package flipboard.activities;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class HideAnimationListener extends ViewPropertyAnimatorListenerAdapter {

    final LoginAnimationConsumer owner;

    HideAnimationListener(LoginAnimationConsumer owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(View view) {
        owner.activity.fab.setVisibility(View.INVISIBLE);
        owner.activity.fab.setScaleX(1.0F);
        owner.activity.fab.setScaleY(1.0F);
    }
}
