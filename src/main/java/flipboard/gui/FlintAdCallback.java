/*
 * Subscribes to the result of flipping a feed item that may carry a flint ad, so the ad's flip
 * metric follows the user's action.
 */
package flipboard.gui;

import android.content.Context;

import app.rx.ImageSubscriber;
import app.resources.StringIds;
import flipboard.model.Ad;
import flipboard.model.AdMetricValues;
import flipboard.model.FeedItem;
import flipboard.model.FlapObjectResult;
import flipboard.service.MetricsTracker;
import flipboard.service.FlipboardManager;

/**
 * Logs the flint ad's flip metric when the flip succeeds; shows an offline or generic error toast otherwise.
 */
final class FlintAdCallback extends ImageSubscriber<FlapObjectResult<String>> {
    final FeedItem item;

    FlintAdCallback(FeedItem item) {
        this.item = item;
    }

    @Override
    public void onNext(FlapObjectResult<String> result) {
        // The result value itself is never read; logging needs both the item's flint ad and that
        // ad's metric values, and nothing happens if either is missing.
        Ad ad = item.getFlintAd();
        if (ad != null) {
            AdMetricValues adMetricValues = ad.getMetricValues();
            if (adMetricValues != null) {
                MetricsTracker.logAdMetric(adMetricValues.getFlip(), ad, true, false);
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        Context context = FlipboardManager.getInstance().getAppContext();
        // The toast is built on the application context from FlipboardManager; the offline text is
        // picked only when the network manager reports no connection, and the generic text
        // otherwise.
        new StatusToast(context).showFailure(
                !FlipboardManager.getInstance().getNetworkManager2().isConnected() ?
                        context.getString(StringIds.flip_error_offline) :
                        context.getString(StringIds.flip_error_generic));
    }
}
