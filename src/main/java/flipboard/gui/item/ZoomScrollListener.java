/*
 * Turns mouse-wheel scrolls over a detail image into zoom steps, consuming scroll events and
 * passing all others on.
 */
package flipboard.gui.item;

import android.view.MotionEvent;
import android.view.View;

class ZoomScrollListener implements View.OnGenericMotionListener {
    final DetailImageItemView itemView;

    ZoomScrollListener(DetailImageItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            // Zoom the image in or out depending on the scroll direction
            float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            // A positive step multiplies the scale by 1.2 and any other divides it, floored at the
            // minimum: from 2.0, up gives 2.4 and down about 1.67.
            float zoom = vscroll > 0 ? itemView.imageView.getScale() * 1.2f : Math.max(itemView.imageView.getMinScale(), itemView.imageView.getScale() / 1.2f);
            itemView.imageView.zoomTo(zoom, 50L);
            return true;
        }
        return false;
    }

}
