/*
 * Widens the target button's touch area by padding pixels on every side by installing a touch
 * delegate on the button's parent.
 */
package flipboard.gui;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;

class TouchAreaExpander implements Runnable {
    final FLButton button;
    final Button target;
    final int padding;

    TouchAreaExpander(FLButton button, Button target, int padding) {
        this.button = button;
        this.target = target;
        this.padding = padding;
    }

    @Override
    public void run() {
        Rect expandedBounds = new Rect();
        // The hit rect is in the parent's coordinates and only valid after layout; padding 10
        // turns (20,30,80,60) into (10,20,90,70).
        this.target.getHitRect(expandedBounds);
        expandedBounds.right += this.padding;
        expandedBounds.left -= this.padding;
        expandedBounds.top -= this.padding;
        expandedBounds.bottom += this.padding;
        // A view holds one touch delegate, so this replaces any delegate the parent already had.
        TouchDelegate touchDelegate = new TouchDelegate(expandedBounds, this.target);
        ((View) this.target.getParent()).setTouchDelegate(touchDelegate);
    }
}
