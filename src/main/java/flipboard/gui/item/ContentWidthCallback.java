/*
 * Receives the page content width measured in the article web view, logs it and applies it to the
 * detail view, passing false to mark the non-legacy measurement.
 */
package flipboard.gui.item;

import com.flipboard.goldengate.Callback;

class ContentWidthCallback implements Callback<Integer> {
    final FlipmagDetailView detailView;

    ContentWidthCallback(FlipmagDetailView detailView) {
        this.detailView = detailView;
    }

    @Override
    public void onResult(Integer width) {
        FlipmagDetailView.LOG.debug("FLBridge contentWidth: %s", width);
        detailView.setScrollWidth(width.intValue(), false);
    }
}
