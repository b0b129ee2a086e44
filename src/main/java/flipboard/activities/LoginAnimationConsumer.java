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
            ViewPropertyAnimatorCompat hideAnimator = ViewCompat.a(activity.fab);
            hideAnimator.b(0.0F);
            hideAnimator.c(0.0F);
            hideAnimator.a(100L);
            hideAnimator.setInterpolator(interpolator);
            hideAnimator.setListener(new HideAnimationListener(this));
            hideAnimator.c();
        } else {
            ViewCompat.a(activity.fab).a();
            activity.fab.setScaleX(0.0F);
            activity.fab.setScaleY(0.0F);
            activity.fab.setVisibility(View.VISIBLE);
            ViewPropertyAnimatorCompat showAnimator = ViewCompat.a(activity.fab);
            showAnimator.b(1.0F);
            showAnimator.c(1.0F);
            showAnimator.a(100L);
            showAnimator.setInterpolator(interpolator);
            showAnimator.setListener((ViewPropertyAnimatorListener) null);
            showAnimator.c();
        }

    }
}
