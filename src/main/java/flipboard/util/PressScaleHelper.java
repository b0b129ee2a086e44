/*
 * Shrinks or grows a view to the given scale while it is pressed and animates it back to full size
 * on release. If the release comes while the press-in animation is still running, the reset waits
 * until that animation ends, using the shared animating and pendingRestore flags.
 */
package flipboard.util;

import android.view.MotionEvent;
import android.view.View;

public class PressScaleHelper {
    private final View view;
    private final float scale;
    private final long duration;

    public PressScaleHelper(View view, float scale, long duration) {
        this.view = view;
        this.scale = scale;
        this.duration = duration;
    }

    /**
     * Both flags are shared with PressScaleAnimatorListener, which clears them when the press-in
     * animation ends.
     */
    boolean animating = false;
    boolean pendingRestore = false;

    private void animateScaleIn() {
        animating = true;
        view.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(duration)
                .setListener(new PressScaleAnimatorListener(this));
    }

    public void handleTouch(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any other action, such as a move, is ignored.
                animateScaleIn();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While the press-in animation runs, restore the scale once it ends.
                if (animating) {
                    pendingRestore = true;
                } else {
                    resetScale();
                }
                break;
        }
    }

    /**
     * Animates back to scale 1 using the same duration as the press.
     */
    void resetScale() {
        view.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(duration);
    }
}
