/*
 * Follows one touch gesture from its down event to decide whether it has moved past slop or become
 * a horizontal fling. The constructor records the start point and registers the tracker with
 * FlipboardManager. processMove is then called for each move event; it adds up the deltas and may
 * cancel the gesture for good. The slop thresholds are static and are computed once, from the
 * first tracker's ViewConfiguration and the screen density.
 */
package flipboard.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import flipboard.service.FlipboardManager;

public class TouchTracker {

    private final boolean trackHorizontal;
    private final boolean allowFling;
    private float downX;
    public boolean isFlung;
    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;
    private boolean multiTouch;
    private boolean gestureCancelled;

    public int touchCount;
    private final long downTime;

    private static int minSwipeDistance;
    private static int verticalSlop;

    private static int touchSlop;
    private static float density;
    private static int minTouchSlop;

    public TouchTracker(MotionEvent motionEvent, boolean trackHorizontal, boolean allowFling) {
        this.trackHorizontal = trackHorizontal;
        this.allowFling = allowFling;
        this.downTime = motionEvent.getEventTime();

        Context context = FlipboardManager.getInstance().getAppContext();
        this.downX = motionEvent.getRawX();
        this.lastX = motionEvent.getRawX();
        this.lastY = motionEvent.getRawY();
        FlipboardManager.getInstance().addTouchTracker(this);
        this.multiTouch = motionEvent.getPointerCount() > 1;

        // Zero means the statics are not yet set. For example, a touch slop of 16 px gives
        // minSwipeDistance 80 and verticalSlop 48.
        if (minSwipeDistance == 0) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minSwipeDistance = touchSlop * 5;
            verticalSlop = touchSlop * 3;
            density = context.getResources().getDisplayMetrics().density;
            minTouchSlop = (int) (40.0f * density);
        }
    }

    /**
     * Uses verticalSlop on both axes, so it becomes true once either accumulated distance exceeds
     * three touch slops.
     */
    public boolean isPastTouchSlop() {
        if (Math.abs(totalDeltaX) > verticalSlop || Math.abs(totalDeltaY) > verticalSlop) {
            return true;
        }
        return false;
    }

    public boolean isMultiTouch() {
        return multiTouch;
    }

    public boolean processMove(MotionEvent motionEvent) {
        if (gestureCancelled) {
            return false;
        }

        float previousX = this.lastX;
        float previousY = this.lastY;
        this.multiTouch = this.multiTouch | (motionEvent.getPointerCount() > 1);
        this.lastX = motionEvent.getRawX();
        this.lastY = motionEvent.getRawY();

        this.totalDeltaY += lastY - previousY;
        // In right-to-left UI the X delta is negated, so totalDeltaX is positive when the finger
        // moves toward the layout's end side.
        if (FlipUtils.isRtlUi()) {
            this.totalDeltaX += previousX - lastX;
        } else {
            this.totalDeltaX += lastX - previousX;
        }

        // The deltas are updated even when horizontal tracking is off, so isPastTouchSlop keeps
        // working.
        if (!trackHorizontal) {
            return false;
        }

        if (motionEvent.getPointerCount() > 1) {
            return false;
        } else if (Math.abs(totalDeltaY) >= verticalSlop) {
            gestureCancelled = true;
        } else {
            long dt = motionEvent.getEventTime() - downTime;

            // check if it's a fling
            if (totalDeltaX < minSwipeDistance) {
                return false;
            }
            // Speed is the density-scaled distance divided by the elapsed milliseconds, times
            // 1000. For example, 100 px at density 2 over 200 ms gives 200 / 200 * 1000 = 1000,
            // which passes the 850 threshold. Without a fling, a gesture older than 500 ms is
            // cancelled.
            double distance = density * totalDeltaX;
            int v = (int) (distance + 0.5);
            int speedX = (int) (Math.abs((float) v / dt) * 1000.0f);
            if (allowFling && speedX >= 850) {
                isFlung = true;
                return true;
            } else if (dt >= 500) {
                gestureCancelled = true;
            }
        }
        return false;
    }
}
