/*
 * Swallows every touch event while the detail view's loading flag is set and lets them through
 * otherwise.
 */
package flipboard.gui.item;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
    final FlipmagDetailView detailView;

    TouchBlockListener(FlipmagDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detailView.loading;
    }
}
