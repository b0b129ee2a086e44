/*
 * Receives an ad placement from an ad request and decides whether it becomes the tracker's next
 * ad. Each placement gets its load time and pacing stamped. Then, under a lock on the shared
 * MetricsTracker, it is accepted only when no pendingAd is already held. Accepted ads go to the
 * tracker's adListener and advance pageOffset, while refused ones are logged as unplaced
 * impressions.
 */
package flipboard.service;

import android.graphics.Point;

import app.util.DisplayUtils;
import app.rx.ImageSubscriber;
import flipboard.model.Ad;
import flipboard.util.ImageManager;

class AdLoadCallback extends ImageSubscriber<MetricsTracker.AdPlacement> {
    AdLoadCallback(final MetricsTracker owner, final long startTime, final Section section) {
        this.owner = owner;
        this.startTime = startTime;
        this.section = section;
    }

    final MetricsTracker owner;
    final long startTime;
    final Section section;

    @Override
    public void onNext(MetricsTracker.AdPlacement adHolder) {
        boolean usedNewAd = false;
        Ad.Asset badgeImage = null;

        // Load time is measured from the startTime captured when the request was built, e.g. a
        // start of 1000 ms and arrival at 1450 ms records 450.
        adHolder.ad.setLoadingTime(System.currentTimeMillis() - startTime);
        // Both pacing fields receive the same value from getAdPacing2.
        int minPagesBeforeShown = MetricsTracker.getAdPacing2(section,
                owner.pageOffset, owner.feedItem != null);
        adHolder.ad.min_items_before_shown = minPagesBeforeShown;
        adHolder.ad.min_pages_before_shown = minPagesBeforeShown;
        Ad newAd;
        // Locking on owner keeps the pendingAd check and its assignment together, so two callbacks
        // cannot both claim the slot.
        synchronized (owner) {
            newAd = adHolder.ad;
            if (newAd != null && owner.pendingAd == null) {
                adHolder.ad.setTime(System.currentTimeMillis());
                if (!adHolder.ad.isNative()) {
                    Point screenSize = owner.sizeProvider.getSize();
                    // A zero width or height from the size provider falls back to the full screen
                    // size before an asset is chosen.
                    if (screenSize.x == 0 || screenSize.y == 0) {
                        screenSize.set(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
                    }
                    adHolder.asset = adHolder.ad.getBestAssetToDisplay(screenSize.x, screenSize.y, false);
                    owner.pendingAd = adHolder;
                    badgeImage = adHolder.asset;
                }
                usedNewAd = true;
            }
        }
        MetricsTracker.log
                .info("Got an Ad from Flint request: ad type=" + adHolder.ad.ad_type
                        + ", min_pages_before_shown=" + adHolder.ad.min_pages_before_shown
                        + " min_items_before_shown=" + adHolder.ad.min_items_before_shown);
        if (usedNewAd) {
            if (adHolder.ad.isNative()) {
                // Only one native ad may wait unseen at a time; one arriving while unseenAd is set
                // is reported as unplaced instead of shown.
                if (owner.unseenAd == null) {
                    //show the ad
                    owner.unseenAd = adHolder.ad;
                    owner.lastAd = adHolder.ad;
                    owner.adListener.invoke(adHolder);
                    owner.pageOffset++;
                } else {
                    //An ad is already waiting, so this one is reported as unplaced
                    MetricsTracker
                            .logImpression(adHolder.ad.getImpressionValue(), MetricsTracker.AdEventType.UNPLACED,
                                    adHolder.ad.impression_tracking_urls, false, adHolder.ad);
                }
            } else {
                owner.adListener.invoke(adHolder);
                owner.pageOffset++;
            }
        } else if (adHolder.ad != null) {
            MetricsTracker.logImpression(adHolder.ad.getImpressionValue(), MetricsTracker.AdEventType.UNPLACED,
                    adHolder.ad.impression_tracking_urls, false, adHolder.ad);
        }

        // Requests the chosen asset's bytes ahead of display and discards the result.
        if (badgeImage != null) {
            ImageManager.createRequestBuilder(FlipboardManager.getInstance().getAppContext())
                    .load(badgeImage.url)
                    .bytes().subscribe(new app.util.rx.ObserverAdapter<>());
        }
    }

    @Override
    public void onError(Throwable throwable) {
        MetricsTracker.log.error("QUERY FAIL %s", throwable.getMessage());
    }
}
