/*
 * Handles an ad placement returned by a DFP request. It stamps the load time and pacing, logs
 * them, and stores the placement on the shared MetricsTracker before notifying the tracker's
 * adListener.
 */
package flipboard.service;

import io.reactivex.functions.Consumer;

class DfpAdCallback implements Consumer<MetricsTracker.AdPlacement> {
    DfpAdCallback(final MetricsTracker owner, final long startTime, final Section section) {
        this.owner = owner;
        this.startTime = startTime;
        this.section = section;
    }

    final MetricsTracker owner;
    final long startTime;
    final Section section;

    @Override
    public void accept(MetricsTracker.AdPlacement adHolder) {
        adHolder.ad.setLoadingTime(System.currentTimeMillis() - startTime);
        int minPagesBeforeShown = MetricsTracker.getAdPacing2(section,
                owner.pageOffset, owner.feedItem != null);
        adHolder.ad.min_items_before_shown = minPagesBeforeShown;
        adHolder.ad.min_pages_before_shown = minPagesBeforeShown;

        MetricsTracker.log.info(
                "Got an Ad from DFP request: ad type=" + adHolder.ad.ad_type + " ad pacing in "
                + MetricsTracker.getSectionAdType(owner.sectionId, owner.feedItem != null)
                + ", total ads served=" + owner.pageOffset +
                ", min_pages_before_shown=" + minPagesBeforeShown);
        // A no-ad result is kept as pendingAd, while a real ad becomes both unseenAd and lastAd.
        // In both cases pageOffset is incremented before the listener is invoked.
        if (adHolder.ad.isNoAd()) {
            owner.pendingAd = adHolder;
        } else {
            owner.unseenAd = adHolder.ad;
            owner.lastAd = adHolder.ad;
        }
        owner.pageOffset++;
        owner.adListener.invoke(adHolder);
    }
}
