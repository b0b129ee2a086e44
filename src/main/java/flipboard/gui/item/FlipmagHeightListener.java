package flipboard.gui.item;

import core.common.async.Callback;

class FlipmagHeightListener implements Callback<Integer> {
    final FlipmagDetailView detailView;

    FlipmagHeightListener(FlipmagDetailView view) {
        detailView = view;
    }

    @Override
    public void onResult(Integer integer) {
        FlipmagDetailView.LOG.d("FLBridge contentHeight: %s", integer);
        detailView.setScrollHeight(integer, false);
    }

}
