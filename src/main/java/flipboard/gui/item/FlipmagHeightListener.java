/*
 * Takes a content height from the goldengate bridge callback, logs it, and hands it to
 * setScrollHeight with the legacy flag false.
 */
package flipboard.gui.item;

import com.flipboard.goldengate.Callback;

class FlipmagHeightListener implements Callback<Integer> {
    final FlipmagDetailView detailView;

    FlipmagHeightListener(FlipmagDetailView view) {
        detailView = view;
    }

    @Override
    public void onResult(Integer integer) {
        FlipmagDetailView.LOG.debug("FLBridge contentHeight: %s", integer);
        detailView.setScrollHeight(integer, false);
    }

}
