package flipboard.gui.item;

import core.common.async.Callback;

class LegacyFlipmagHeightListener implements Callback<Integer> {
    final FlipmagDetailView detailView;

    LegacyFlipmagHeightListener(FlipmagDetailView view) {
        detailView = view;
    }

    @Override
    public void onResult(Integer integer) {
        FlipmagDetailView.LOG.d("FLBridge contentHeight: %s (legacy)", integer);
        detailView.setScrollHeight(integer, true);
    }

}
