/*
 * Consumes only ACTION_MOVE touch events, so moves stop at this listener while taps and other
 * events reach the view.
 */
package flipboard.gui.item;

import android.view.MotionEvent;
import android.view.View;

class MoveTouchListener implements View.OnTouchListener {
    final FlipmagDetailView detailView;

    MoveTouchListener(FlipmagDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
