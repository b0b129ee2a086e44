/*
 * Same as FlipmagHeightListener for the legacy bridge path: logs the height tagged legacy and
 * calls setScrollHeight with the legacy flag true.
 */
package flipboard.gui.item;

import com.flipboard.goldengate.Callback;

class LegacyFlipmagHeightListener implements Callback<Integer> {
    final FlipmagDetailView detailView;

    LegacyFlipmagHeightListener(FlipmagDetailView view) {
        detailView = view;
    }

    @Override
    public void onResult(Integer integer) {
        FlipmagDetailView.LOG.debug("FLBridge contentHeight: %s (legacy)", integer);
        detailView.setScrollHeight(integer, true);
    }

}
