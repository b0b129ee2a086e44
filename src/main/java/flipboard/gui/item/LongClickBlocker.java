/*
 * Consumes every long click by returning true, so no further long-click handling happens on the
 * view it is attached to.
 */
package flipboard.gui.item;

import android.view.View;

class LongClickBlocker implements View.OnLongClickListener {
    final FlipmagDetailView detailView;

    LongClickBlocker(FlipmagDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
