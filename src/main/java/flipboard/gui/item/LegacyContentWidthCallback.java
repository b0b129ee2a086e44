/*
 * Same as ContentWidthCallback for widths measured the legacy way: it logs the value tagged as
 * legacy and passes true to setScrollWidth.
 */
package flipboard.gui.item;

import com.flipboard.goldengate.Callback;

class LegacyContentWidthCallback implements Callback<Integer> {
    final FlipmagDetailView detailView;

    LegacyContentWidthCallback(FlipmagDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onResult(Integer width) {
        FlipmagDetailView.LOG.debug("FLBridge contentWidth: %s (legacy)", width);
        detailView.setScrollWidth(width.intValue(), true);
    }
}
