/*
 * Turns a Flint response into an observable of ad placements. If the first ad is native, it is
 * normalised first. The whole ad list is then handed to NativeAdHelper.handleAd along with the
 * tracker's request params, the section, the feed item and the next page offset.
 */
package flipboard.service;

import app.util.Utils;
import flipboard.model.Ad;
import flipboard.model.FeedItem;
import flipboard.model.FlintObject;
import flipboard.util.NativeAdHelper;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

class FlintAdMapper implements Function<FlintObject, Observable<MetricsTracker.AdPlacement>> {
    FlintAdMapper(final MetricsTracker owner, final int startIndex, final int count, final Section section) {
        this.owner = owner;
        this.startIndex = startIndex;
        this.count = count;
        this.section = section;
    }

    final MetricsTracker owner;
    final int startIndex;
    final int count;
    final Section section;

    @Override
    public Observable<MetricsTracker.AdPlacement> apply(FlintObject flintObject) {
        // Only the first ad is read here, and an empty list would throw at this index.
        final Ad ad = flintObject.ads.get(0);
        if (ad.isNative()) {
            // A zero item spacing falls back to the page spacing, e.g. min_pages_before_shown 3
            // with min_items_before_shown 0 yields 3.
            if (ad.min_items_before_shown == 0) {
                ad.min_items_before_shown = ad.min_pages_before_shown;
            }
            if (ad.item != null) {
                FeedItem item = ad.item;
                // A blank excerpt is replaced by the subtitle, and the subtitle is then cleared.
                if (Utils.isBlank(item.getExcerptText())) {
                    item.setExcerptText(item.getSubtitle());
                    item.setSubtitle(null);
                }
                item.getStrippedExcerptText();
            }
        }
        // Passes pageOffset + 1 as the offset, e.g. 4 after three ads have been served.
        return NativeAdHelper.handleAd(flintObject.ads, startIndex, count, false, true, false,
                owner.adRequestParams, section, owner.feedItem, owner.pageOffset + 1);
    }
}
