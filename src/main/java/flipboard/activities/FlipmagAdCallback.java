/*
 * Receives the result of loading an ad placement for one page position of the detail activity. On
 * error, the pending ad at that position is discarded. On completion, the ad is recorded in
 * adsByPage. An ad view is inflated and set up with the section, placement, video info and current
 * item. That view is then inserted into the detail view at the same position.
 */
package flipboard.activities;

import android.util.Pair;
import android.view.View;

import app.R;
import app.rx.ImageSubscriber;
import app.rx.ValueHolder;
import flipboard.gui.item.FlipmagDetailView;
import flipboard.gui.section.item.AdItemView;
import flipboard.service.MetricsTracker;

class FlipmagAdCallback extends ImageSubscriber<ValueHolder<Pair<byte[], String>>> {
	final int position;
	final MetricsTracker.AdPlacement item;
	final FlipmagDetailView detailView;
	final DetailActivity activity;

	FlipmagAdCallback(DetailActivity detailActivity, int position, MetricsTracker.AdPlacement adPlacementItem, FlipmagDetailView view) {
		this.activity = detailActivity;
		this.position = position;
		this.item = adPlacementItem;
		this.detailView = view;
	}

	@Override
	public void onError(Throwable e) {
		MetricsTracker.log.errorThrowable(e);
		activity.adManager.discardPendingAd(position, true, null);
	}

	@Override
	public void onComplete() {
		activity.adsByPage.put(position, item.ad);
		AdItemView adItemView = (AdItemView) View.inflate(activity, R.layout.item_ad, null);
		adItemView.setPlacement(activity.section, item);
		adItemView.setVideoInfo(item.ad);
		adItemView.setItem(activity.section, activity.currentItem);
		detailView.addAdPage(position, adItemView);
	}
}
