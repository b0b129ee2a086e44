package flipboard.app.flip;

import android.view.animation.Interpolator;

/**
 * Pace of a flip that finishes on its own: starts fast, settles softly.
 */
class FinishInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float t = 1 - input;
        return 1 - t * t * t;
    }
}
