/*
 * Listens for the end of the press-in scale animation. It clears the animating flag and, if a
 * release arrived during the animation, starts the deferred scale reset.
 */
package flipboard.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PressScaleAnimatorListener extends AnimatorListenerAdapter {
    final PressScaleHelper host;

    PressScaleAnimatorListener(PressScaleHelper host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        host.animating = false;
        if (host.pendingRestore) {
            host.pendingRestore = false;
            host.resetScale();
        }
    }
}
