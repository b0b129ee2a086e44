/*
 * Decides when native ads appear in a paged feed and reports what happens to them. It counts pages
 * flipped since the last ad and requests the next ad through requestDfpAd or requestFlintAd. The
 * fetched ad is held in pendingAd until nextAd places it. Placed ads are recorded in an AdPageMap
 * by page. onPageLanded is the main entry point: it logs skipped and landed-on ads, updates the
 * counters under the instance lock, and then either requests an ad or logs an impression. reinit
 * must run before the other instance methods, because it creates adPages and reads the enable
 * flag. Static helpers log impressions, metrics and clicks, fire tracking URLs and open click
 * destinations.
 */
package flipboard.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import app.mediacontrol.FlagSet;
import core.flags.DfpSettings;
import core.links.LinkOpener;
import core.res.Dimens;
import app.resources.StringIds;
import app.util.DisplayUtils;
import app.util.Formatter2;
import app.rx.EventRelay;
import app.rx.ImageSubscriber;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.Floater;
import flipboard.gui.dialog.ListDialogFragment;
import flipboard.gui.section.FranchiseGroupItemArgs;
import flipboard.gui.section.SectionLauncher;
import flipboard.model.Ad;
import flipboard.model.AdHints;
import flipboard.model.AdUnit;
import flipboard.model.BrandSafetyKeys;
import flipboard.model.DfpAdSize;
import flipboard.model.FeedItem;
import flipboard.util.ActivityNavigator;
import flipboard.util.CrashReporter;
import flipboard.util.Logger;
import flipboard.util.NativeAdHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class MetricsTracker {
    /**
     * Supplies the available screen size in pixels; getAdSizePixels subtracts the action bar
     * height from its y value.
     */
    ScreenSizeProvider sizeProvider;

    public static final Logger log = Logger.getLogger("admanager");
    /**
     * Receives an ad on every logAdClick given a non-null ad, and from sendAdMetric only when
     * appboyEvent is true and an ad is passed.
     */
    public static final EventRelay<Ad> adHistory = new EventRelay<Ad>();

    /** Ads whose page the user landed on, as they land (ad views count the page views they get). */
    public static final ViewEventsHub viewEventBus = new ViewEventsHub();

    /**
     * Wraps one relay. onPageLanded emits into views through the shared static viewEventBus
     * instance, and observeAds is a static shortcut to that same instance's stream.
     */
    public static final class ViewEventsHub {
        private final EventRelay<Ad> views = new EventRelay<Ad>();

        public io.reactivex.Observable<Ad> events() {
            return views.observe();
        }

        public static io.reactivex.Observable<Ad> observeAds() {
            return viewEventBus.events();
        }
    }

    /**
     * Records placed ads by page so that onPageLanded can find the ones the user flipped past
     * without landing on them.
     */
    static class AdPageMap {
        /**
         * ads are keyed by page * 2, or page * 2 - 1 when no asset has been chosen yet,
         * so that range queries by page work on the keys
         */
        private TreeMap<Integer, AdPlacement> adsByPosition = new TreeMap<>();

        /**
         * TreeMap.put overwrites, so a second ad on the same page with the same asset state
         * replaces the first. Because the key is computed here, setting an asset later does not
         * move an existing entry.
         */
        public void addAd(int page, AdPlacement adPlacement) {
            if (adPlacement.asset == null) {
                adsByPosition.put(page * 2 - 1, adPlacement);
            } else {
                adsByPosition.put(page * 2, adPlacement);
            }
        }

        /**
         * Both bounds are exclusive and the order of the two pages does not matter. Example:
         * fromPage 2 and queryPage 5 give keys 5 to 9, which are assetless ads on pages 3, 4 and 5
         * and asset-bearing ads on pages 3 and 4. After reinit, fromPage -1 and queryPage 0 give
         * only key -1, an assetless ad on page 0. The returned collection is a view backed by the
         * TreeMap.
         */
        public Collection<AdPlacement> getAdsInRange(int fromPage, int queryPage) {
            NavigableMap<Integer, AdPlacement> ads;
            Boolean forwardReference = false;
            //are we moving forward or backward from the last queried page?
            if (queryPage > fromPage) {
                ads = adsByPosition.subMap(fromPage * 2, false, queryPage * 2, false);
                log.debug("forward adPages %s => %s(current, %s): %s", fromPage, queryPage, forwardReference, ads.keySet());
            } else {
                ads = adsByPosition.subMap(queryPage * 2, false, fromPage * 2, false);
                log.debug("backward adPages %s(current,%s) <= %s: %s", queryPage, forwardReference, fromPage, ads.keySet());
            }
            return ads.values();
        }
    }



    /**
     * Passed as pageOffset + 1 to the DFP request and used as the index into the pacing list;
     * reinit resets it to 0.
     */
    int pageOffset;
    /**
     * Compared against min_pages_before_shown. It is set to 0 when the user lands on an ad and to
     * 1 when the user skips past the last ad's page.
     */
    private volatile int pagesShown; // pages shown after last ad
    private volatile int itemsShown; // items shown after last ad
    /**
     * -1 after reinit means no page has been counted yet. Only forward moves onto non-ad pages
     * raise it.
     */
    private volatile int lastPageShown;
    /**
     * While non-null, it blocks new requests in requestDfpAd and in both branches of onPageLanded.
     * Landing on this same instance clears it.
     */
    public Ad unseenAd;
    private boolean paused = false;
    /**
     * The most recently placed ad, or null if none has been placed since reinit. onPageLanded
     * compares page indexes against its page.
     */
    volatile Ad lastAd;
    /**
     * Holds the subscriber of the request in flight from either path, not only DFP. While
     * non-null, it makes requestDfpAd, requestFlintAd and onPageLanded refuse a new request, and
     * discardPendingAd disposes it.
     */
    volatile io.reactivex.disposables.Disposable dfpRequest;
    final String sectionId;
    final FeedItem feedItem;
    /**
     * Created only in reinit, so addAd and getAdsInRange calls before reinit have no map to work
     * on.
     */
    private AdPageMap adPages;
    final FlagSet adRequestParams;
    kotlin.jvm.functions.Function1<AdPlacement, Object> adListener;
    /**
     * Returned when there is no section, or when the config has no pacing list for the section's
     * ad type.
     */
    private static int defaultPacing = 7;

    private boolean adsEnabled;
    /**
     * An ad that has been fetched but not yet placed. hasNextAd reads it outside any lock, so it
     * copies the reference once before using it.
     */
    volatile AdPlacement pendingAd;
    /**
     * Cached across all instances the first time reinit runs, so later changes to touch
     * exploration are not picked up by this cache.
     */
    private static Boolean touchExplorationEnabled;

    /**
     * One end of the next getAdsInRange query. It is -1 after reinit and is then set to each
     * landed page.
     */
    private volatile int lastQueryPage;
    /**
     * Private; use createForSection or createForItem, then call reinit before anything else.
     */
    private MetricsTracker(String sectionId, FeedItem feedItem, FlagSet adRequestParams, ScreenSizeProvider sizeProvider, kotlin.jvm.functions.Function1<AdPlacement, Object> adListener) {
        this.sectionId = sectionId;
        this.feedItem = feedItem;
        this.adRequestParams = adRequestParams;
        this.sizeProvider = sizeProvider;
        this.adListener = adListener;
    }

    /**
     * Produces the key into the config's pacing map. The cover-stories id wins over the franchise
     * flag, so a franchise item there still gets "homefeed".
     */
    static String getSectionAdType(String remoteId, boolean isFranchiseItem) {
        if ("auth/flipboard/coverstories".equals(remoteId)) {
            return "homefeed";
        } else if (isFranchiseItem) {
            return "article";
        }else {
            return "feed";
        }
    }

    /**
     * Reports and returns instead of throwing, so a caller that races an in-flight request or an
     * unseen ad simply gets no new request.
     */
    private synchronized void requestDfpAd() {
        if (dfpRequest != null || unseenAd != null) {
            RuntimeException e = new RuntimeException("Tried to get an ad when there was already a request in progress or there is an unseen ads");
            e.printStackTrace();
            CrashReporter.reportException(e, null);
            return;
        }

        log.info("Requesting Ad from DFP");
        final long startTimeMillis = System.currentTimeMillis();
        final Section section = FlipboardManager.getInstance().getCurrentUser().findSectionById(sectionId);

        Pair<Integer, Integer> pair = getAdSizePixels();
        int widthPixels = pair.first;
        int heightPixels = pair.second;
        List<Ad> adList = new ArrayList<>();
        // Sends a single placeholder native ad of sub_type dfp_redirect, whose item type is
        // dfp-redirect; NativeAdHelper.handleAd turns it into the real placement.
        Ad ad = new Ad();
        ad.ad_type = "native";
        ad.sub_type = "dfp_redirect";
        FeedItem item2 = new FeedItem();
        item2.setType("dfp-redirect");
        ad.item = item2;
        adList.add(ad);

        // The work runs on an io thread and results arrive on the main thread. DfpAdCallback
        // handles each placement, and ClearPendingAdTask runs when the stream ends, errors or is
        // disposed.
        io.reactivex.Observable<AdPlacement> observable =
            NativeAdHelper.handleAd(adList, widthPixels, heightPixels, false, true, false, adRequestParams, section, feedItem, pageOffset+1)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new DfpAdCallback(this, startTimeMillis, section))
                .doFinally(new ClearPendingAdTask(this));

        ImageSubscriber<AdPlacement> dfpRequestSubscriber = new ImageSubscriber<>();
        observable.subscribeWith(dfpRequestSubscriber);
        // Assigned after subscribing so that the guards and discardPendingAd can see the request.
        // The cast requires the subscriber to implement Disposable.
        dfpRequest = (io.reactivex.disposables.Disposable) dfpRequestSubscriber;
    }

    /**
     * Both values pass through DisplayUtils.pxToDp. The action bar height is subtracted in pixels
     * before the height is converted.
     */
    private Pair<Integer, Integer> getAdSizePixels() {
        Point availableSize = sizeProvider.getSize();
        Context appContext = FlipboardManager.getInstance().getAppContext();
        int actionBarHeight = FlipboardManager.getInstance().getResources2().getDimensionPixelSize(Dimens.action_bar_height);

        int widthPixels = DisplayUtils.pxToDp(availableSize.x, appContext);
        int heightPixels = DisplayUtils.pxToDp(availableSize.y - actionBarHeight, appContext);
        return new Pair<>(widthPixels, heightPixels);
    }

    public int getLastPageShown() {
        return lastPageShown;
    }

    public int getPagesShown() {
        return pagesShown;
    }

    /**
     * True when the pending ad has expired, so that nextAd can discard it, or when enough pages
     * have passed. Example: with min_pages_before_shown 3 and pagesShown 2, it is false unless the
     * ad has expired.
     */
    public boolean hasNextAd() {
        if (!adsEnabled) return false;

        AdPlacement pending = pendingAd;
        if (pending == null) return false;
        Ad adToPlace = pending.ad;

        long currentTime = System.currentTimeMillis();

        return adToPlace.isExpired(currentTime) || pagesShown >= adToPlace.min_pages_before_shown;
    }

    /**
     * No feedItem and all three request flags true. Pacing then uses the "feed" or "homefeed"
     * type, and Flint requests carry no partner id.
     */
    public static MetricsTracker createForSection(String sectionId, ScreenSizeProvider sizeProvider, kotlin.jvm.functions.Function1<AdPlacement, Object> adListener) {
        FlagSet adRequestParams = new FlagSet(true, true, true);
        return new MetricsTracker(sectionId, null, adRequestParams, sizeProvider, adListener);
    }

    /**
     * Uses the ad's own page, unlike nextAd, which first moves the ad to maxPageWithAd. Requires
     * reinit to have created adPages.
     */
    public void showAd(AdPlacement adPlacement) {
        pendingAd = null;
        lastAd = adPlacement.ad;
        adPages.addAd(lastAd.getPage(), adPlacement);
    }

    /**
     * Setting feedItem makes pacing use the "article" type and makes requestFlintAd send the
     * partner id and subscription state.
     */
    public static MetricsTracker createForItem(String sectionId, FeedItem feedItem, ScreenSizeProvider sizeProvider, kotlin.jvm.functions.Function1<AdPlacement, Object> adListener) {
        FlagSet adRequestParams = new FlagSet(false, false, true);
        return new MetricsTracker(sectionId, feedItem, adRequestParams, sizeProvider, adListener);
    }

    public static boolean isAdFrequencyCapDisabled() {
        return (FlipboardManager.getInstance().getPrefs().getBoolean("disable_ad_frequency_cap", false));
    }

    public void reinit(int pageIndex, int pagesShown, int itemsShown, List<String> sectionAuthors) {
        // Runs before the state is cleared, so a pending ad is logged as UNPLACED or an in-flight
        // request is disposed. It does nothing if the previous reinit left ads disabled.
        discardAd();
        log.debug("Reinit ad manager");
        this.pendingAd = null;
        this.unseenAd = null;
        this.pagesShown = pagesShown;
        this.itemsShown = itemsShown;
        this.lastPageShown = -1;
        this.lastAd = null;
        // Dropping the reference lets the request logic start fresh; discardAd above has already
        // disposed it if there was no pending ad.
        this.dfpRequest = null;
        this.lastQueryPage = -1;
        this.pageOffset = 0;
        this.adPages = new AdPageMap();
        this.adsEnabled = FlipboardManager.getInstance().getPrefs().getBoolean("enable_ads", true);

        if (touchExplorationEnabled == null) {
            // Ads stay off while touch exploration is on.
            AccessibilityManager accessibilityManager = (AccessibilityManager) FlipboardManager.getInstance().getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            touchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();
        }
        boolean accessibilityAds = touchExplorationEnabled;
        // Ads require both the "enable_ads" pref (default true) and touch exploration being off.
        this.adsEnabled &= !accessibilityAds;

        // Only with that config flag is an ad requested right away, with clearPlacement true and
        // the restored pagesShown as the page count.
        if (adsEnabled && ConfigProvider.getConfigSetting().getDisableRenderRateFlipBeforeFirstAd()) {
            requestAdForPage(true, pageIndex, null, this.pagesShown, null, sectionAuthors, false);
        }
    }

    /**
     * @param postedImpression callback invoked with each ad whose impression is being posted
     */
    public void onPageLanded(int pageIndex, Ad impressedAdIf, int pageSize,  List<String> sectionAuthors, kotlin.jvm.functions.Function1<Ad, kotlin.Unit> postedImpression) {

        // First emits the landed ad and logs every recorded ad between the last queried page and
        // this one as SKIPPED. Then it updates the counters under the lock. Outside the lock it
        // either requests a new ad, possibly carrying the landed ad's impression, or just logs
        // that impression.
        if (!adsEnabled) return;
        if (impressedAdIf != null) viewEventBus.views.emit(impressedAdIf);

        // Example: after landing on page 2 and then page 5, ads recorded on pages 3 and 4, and an
        // assetless one on page 5, are reported as skipped. logImpression ignores any that are
        // already logged.
        for (AdPlacement prefetchedAd : adPages.getAdsInRange(lastQueryPage, pageIndex)) {
            if (postedImpression != null) postedImpression.invoke(prefetchedAd.ad);
            logImpression(prefetchedAd.ad.getImpressionValue(), AdEventType.SKIPPED, prefetchedAd.ad.impression_tracking_urls, false, prefetchedAd.ad);
        }
        // The landed ad is passed to the callback after the skipped ones.
        if (postedImpression != null && impressedAdIf != null) postedImpression.invoke(impressedAdIf);

        boolean requestAd;
        int newPageIndex = -1;
        Ad nextAd = null;
        synchronized (this) {

            lastQueryPage = pageIndex;
            if (impressedAdIf != null) {
                // Identity comparison: only the exact unseen instance is cleared.
                if ((impressedAdIf == unseenAd)) {
                    //this ad may not be unseen anymore
                    unseenAd = null;
                    log.debug("landed on ad, making it no longer unseen: %s", impressedAdIf);
                }
                // After landing on an ad, a request is made only when nothing is pending or in
                // flight, an ad has already been placed and none is unseen. Counting then restarts
                // from this page.
                if (pendingAd != null || dfpRequest != null || lastAd == null || unseenAd != null) {
                    requestAd = false;
                } else {
                    log.info("last ad with query %s, lastAdPageIndex=%s", pageIndex, lastAd.getPage());
                    requestAd = true;
                    pagesShown = 0;
                    itemsShown = 0;
                    lastPageShown = pageIndex;
                }
            } else {
                // Each forward page is counted once. Example: with lastPageShown 4, landing on 3
                // changes nothing, while landing on 5 adds 1 to pagesShown and pageSize to
                // itemsShown.
                if (lastPageShown < 0 || pageIndex > lastPageShown) {
                    pagesShown++;
                    itemsShown += pageSize;
                    lastPageShown = pageIndex;
                }
                if (pendingAd != null || dfpRequest != null || unseenAd != null) {
                    requestAd = false;
                } else if (lastAd != null || ConfigProvider.getConfigSetting().getDisableRenderRateFlipBeforeFirstAd()) {
                    if (lastAd != null && pageIndex >= lastAd.getPage()) {
                        requestAd = true;
                        log.debug("resetting page counting because we skipped past last ad %s", pageIndex);
                        pagesShown = 1;
                        itemsShown = pageSize;
                        lastPageShown = pageIndex;
                        newPageIndex = 0;
                    } else {
                        requestAd = false;
                    }
                } else {
                    // Before any ad has been placed, and with the flag off, every landing with
                    // nothing in flight triggers a request.
                    requestAd = true;
                }
            }
        }
        log.info("landed on page page=%s landedOnAd=%s pagesShown=%s lastPageIndexShown=%s itemsShownSinceLastAd=%s unseenNativeAd=%s nextAdToPlace=%s", pageIndex, impressedAdIf != null, pagesShown, lastPageShown, itemsShown, unseenAd != null ? "true" : "false", pendingAd != null ? pendingAd.ad : nextAd);
        AdEventType adEventType = AdEventType.IMPRESSION;
        boolean isAdVisible = true;
        boolean allowNoAdfetch = true;
        // dfp_redirect ads turn off pre-tagging for the follow-up request. VAST, MRAID and
        // custom-template ads are treated as not visible, so this method logs no impression for
        // them.
        if (impressedAdIf != null && impressedAdIf.item != null) {
            allowNoAdfetch = !"dfp_redirect".equals(impressedAdIf.sub_type);
            isAdVisible &= (impressedAdIf.item.getVast() == null && !impressedAdIf.item.isMraidAd() && !impressedAdIf.item.isMraidAdx() && impressedAdIf.item.getDfpNativeCustomTemplateAd() == null);
        }
        if (requestAd) {
            // Defaults to the updated pagesShown. Example: after the third counted page, 3 is sent
            // as the page count.
            if (newPageIndex < 0) {
                newPageIndex = pagesShown;
            }
            // The landed ad's impression travels with the request, and the analytics event is
            // logged here directly.
            if (impressedAdIf != null && isAdVisible) {
                requestAdForPage(false, pageIndex, impressedAdIf, newPageIndex, adEventType, sectionAuthors, allowNoAdfetch);
                logAdEvent(impressedAdIf, adEventType);

            } else {
                //prefetch an ad
                requestAdForPage(false, pageIndex, null, newPageIndex, adEventType, sectionAuthors, false);
            }
        } else if (impressedAdIf != null && isAdVisible) {
            //just an impression
            logImpression(impressedAdIf.getImpressionValue(), adEventType, impressedAdIf.impression_tracking_urls, false, impressedAdIf);
        }
    }

    /**
     * Picks the entry at pageOffset and clamps to the last entry. Example: with list [3, 5, 7],
     * offset 1 gives 5 and offset 5 gives 7.
     */
    public static int getAdPacing2(Section section, int pageOffset, boolean isFranchiseItem) {
        if (section == null) return defaultPacing;
        String sectionRemoteId = section.getRemoteId();
        String sectionAdType = getSectionAdType(sectionRemoteId, isFranchiseItem);

        Map<String, List<Integer>> adPacingMap = ConfigProvider.getConfigSetting().getAdPacing();
        List<Integer> adPacingList = adPacingMap.get(sectionAdType);
        if (adPacingList == null) return defaultPacing;

        if (pageOffset >= adPacingList.size()) {
            return adPacingList.get(adPacingList.size() - 1);
        } else {
            return adPacingList.get(pageOffset);
        }
    }

    /**
     * A tracker built with a feedItem counts as a franchise item.
     */
    public int getPacingForSection(Section section) {
        return getAdPacing2(section, pageOffset, feedItem != null);
    }

    /**
     * Requests the next ad, from DFP or from Flint, and passes along the impression of the given ad if it has not been logged yet.
     */
    private synchronized void requestAdForPage(boolean clearPlacement, int pageIndex, Ad nextAd, int newPageIndex, AdEventType adEventType, List<String> sectionAuthors, boolean allowNoAdfetch) {
        FlipboardManager.getInstance().getPrefs().getBoolean("pref_key_enable_dfp_direct_request", false);

        // The DFP path runs only on phones with DFP requests enabled. Because requestDfpAd carries
        // no impression, the impression of nextAd is sent separately here. impressionLogged is set
        // first so that the impression goes out only once.
        boolean useDfpAdRequest = DfpSettings.INSTANCE.isDfpRequestEnabled();
        if (FlipboardManager.getInstance().isPhone() && useDfpAdRequest) {
            if (nextAd != null && !nextAd.impressionLogged) {
                nextAd.impressionLogged = true;
                String impressionValue = nextAd.getImpressionValue();
                if (impressionValue != null) {
                    FlintAdClient.logImpression(impressionValue, (adEventType != null ? adEventType.key : null), System.currentTimeMillis(), false).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new ImpressionFailCallback());
                }
                if (adEventType == AdEventType.IMPRESSION && nextAd.impression_tracking_urls != null && !nextAd.impression_tracking_urls.isEmpty()) {
                    trackUrls(nextAd.impression_tracking_urls);
                }
            }
            requestDfpAd();
        } else {
            String impressionUrl = null;
            List<String> impressionTrackingUrls = null;
            AdEventType nextAdEventType = null;
            if (nextAd != null) {
                // An ad whose impression is already logged still triggers the Flint request, but
                // without impression data.
                if (!nextAd.impressionLogged) {
                    impressionUrl = nextAd.getImpressionValue();
                    impressionTrackingUrls = nextAd.impression_tracking_urls;
                    nextAdEventType = adEventType;
                    nextAd.impressionLogged = true;
                }
            }
            // On the Flint path, the impression rides along with the ad request.
            requestFlintAd(clearPlacement, pageIndex, impressionUrl, newPageIndex, nextAdEventType, impressionTrackingUrls, sectionAuthors, allowNoAdfetch);
        }
    }

    private synchronized void requestFlintAd(boolean clearPlacement, int pageIndex, String impressionUrl, int newPageIndex, AdEventType eventType, List<String> impressionTrackingUrls, List<String> sectionAuthors, boolean allowNoAdfetch) {
        // Only an in-flight request blocks this path; an unseen ad does not.
        if (dfpRequest != null) {
            RuntimeException e = new RuntimeException("Tried to get an ad when there was already a request in progress");
            e.printStackTrace();
            CrashReporter.reportException(e, null);
            return;
        }

        final long startTimeMillis = System.currentTimeMillis();

        log.info("Requesting ad from Flint");
        String partnerId = feedItem != null ? feedItem.getPartnerID() : null;
        String subscriptionStatus = feedItem != null ? FlipboardManager.getInstance().getCurrentUser().getSubscriptionState(feedItem.getService()) : null;
        final Section section = FlipboardManager.getInstance().getCurrentUser().findSectionById(sectionId);
        // Set only for topic sections that are not root topics.
        String rootTopic = section != null && section.isTopic() && !section.isRootTopic() ? section.getMeta2().getRootTopic() : null;
        boolean hasImpression = impressionUrl != null || eventType != null;
        Pair<Integer, Integer> pair = getAdSizePixels();
        final int widthPixels = pair.first;
        final int heightPixels = pair.second;

        // Zero or negative page counts and a false clearPlacement are sent as null. Responses go
        // through AdsPresenceCheck and then FlintAdMapper, and ClearPendingAdRunnable runs when
        // the stream ends.
        io.reactivex.Observable observable =
            FlintAdClient.requestAds(sectionId, partnerId, sectionAuthors, pageIndex, hasImpression ? impressionUrl : null, hasImpression && eventType != null ? eventType.key : null,
                    hasImpression ? System.currentTimeMillis() : null, newPageIndex > 0 ? newPageIndex : null, subscriptionStatus, rootTopic,
                    clearPlacement ? clearPlacement : null, false, false )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new AdsPresenceCheck(this))
                .flatMap(new FlintAdMapper(this, widthPixels, heightPixels, section))
                .doFinally(new ClearPendingAdRunnable(this));

        final AdLoadCallback dfpRequestSubscriber =
            new AdLoadCallback(this, startTimeMillis, section);
        observable.subscribeWith(dfpRequestSubscriber);
        dfpRequest = (io.reactivex.disposables.Disposable) dfpRequestSubscriber;

        // Tracking URLs are fired as soon as the request is made, whatever its outcome.
        if (eventType == AdEventType.IMPRESSION && impressionTrackingUrls != null && !impressionTrackingUrls.isEmpty()) {
            trackUrls(impressionTrackingUrls);
        }

        // Pre-tagging needs an impression, a non-UNPLACED event, a known section, whose meta is
        // read when there is no feedItem, and allowNoAdfetch.
        if (impressionUrl != null && eventType != AdEventType.UNPLACED && section != null && allowNoAdfetch) {
            List<DfpAdSize> bannerSize = NativeAdHelper.getDfpAdSizes(widthPixels, heightPixels, adRequestParams, false);
            preTagAdUnits(eventType, feedItem  == null ? section.getMeta2().getAdHints() : feedItem.getAdhints(), bannerSize, null);
        }
    }

    public static void logImpression(String impressionValue, AdEventType eventType, List<String> impressionTrackingUrls, boolean appboy, Ad ad) {
        logImpressionAt(impressionValue, System.currentTimeMillis(), eventType, impressionTrackingUrls, appboy, ad);
    }

    private static void logImpressionAt(String impressionValue, long timestamp, AdEventType eventType, List<String> impressionTrackingUrls, boolean appboy, Ad ad) {
        // Each ad is logged at most once; every path below sets impressionLogged before sending
        // anything.
        if (ad.impressionLogged) {
            return;
        }

        // A custom-template ad on IMPRESSION is marked and posted for template handling. It still
        // falls through to the impression-value branch below, because only the check above tests
        // the flag.
        if (ad != null && ad.item != null && ad.item.getDfpNativeCustomTemplateAd() != null && eventType == AdEventType.IMPRESSION) {
            // Update impressionLogged earlier to prevent duplicate logging
            ad.impressionLogged = true;
            FlipboardManager.getInstance().post(new DfpNativeTemplateRunnable(ad));
        }

        if (impressionValue != null) {
            ad.impressionLogged = true;
            FlintAdClient.logImpression(impressionValue, (eventType != null ? eventType.key : null), timestamp, appboy).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new ImpressionFailCallback());
            if (eventType == AdEventType.IMPRESSION && impressionTrackingUrls != null && !impressionTrackingUrls.isEmpty()) {
                trackUrls(impressionTrackingUrls);
            }

            if (ad != null) {
                preTagAdUnits(eventType, ad.getPretaggingAdHints(), ad.getPretaggingAdSizes(), ad.getPretaggingCategoryExclusionValues());
            }
        }

        // An ad with no impression value and no custom-template IMPRESSION stays unlogged and gets
        // no analytics event, so a later call can still log it.
        if (ad.impressionLogged) {
            logAdEvent(ad, eventType);
        }
    }

    private static void logAdEvent(Ad ad, AdEventType eventType) {

        String eventName = null;
        // Each of the three AdEventType values maps to an analytics event name.
        switch (eventType) {
            case IMPRESSION:
                eventName = "see_ad";
                break;
            case SKIPPED:
                eventName = "skipped_ad";
                break;
            case UNPLACED:
                eventName = "unplaced_ad";
                break;
        }

        Bundle altBundle = new Bundle();
        altBundle.putString("content_type", ad.ad_type);
        FlipboardManager.getInstance().getFirebaseAnalytics2().logEvent(eventName, altBundle);
    }

    public static void preTagAdUnits(AdEventType eventType, AdHints adHints, List<DfpAdSize> bannerSizes, List<String> metricsNames) {
        List<AdUnit> units;
        boolean usePhase2c;
        // Phase 2c pre-tagging applies only on phones, and the config flag read depends on whether
        // the app is in briefing.
        if (FlipboardManager.getInstance().isPhone() && (FlipboardManager.getInstance().isInBriefing() ? ConfigProvider.getConfigSetting().getEnableBriefingDFPPreTaggingPhase2c() : ConfigProvider.getConfigSetting().getEnableDFPPreTaggingPhase2c())) {
            usePhase2c = true;
        } else {
            usePhase2c = false;
        }

        // A null or UNPLACED event, or no hints, posts nothing. Otherwise one AdUnitReportRunnable
        // is posted for each "dfp" unit that has an id.
        if (eventType != null && eventType != AdEventType.UNPLACED && usePhase2c && adHints != null) {
            units = adHints.getUnits();
            for (AdUnit unit : units) {
                if (unit != null && "dfp".equals(unit.getType()) && unit.getUnit_id() != null) {
                    FlipboardManager.getInstance().post(new AdUnitReportRunnable(unit, bannerSizes, metricsNames));
                }
            }
        }
    }

    /**
     * Sends no moreOnFlipboard value.
     */
    public static void logAdMetric(String impressionValue, Ad adSectionLinks, boolean appboy, boolean reportMetricToFlint) {
        logAdMetricWithFlag(impressionValue, adSectionLinks, appboy, null, reportMetricToFlint);
    }

    public static void logAdMetricWithFlag(String metric, Ad adSectionLinks, boolean appboy, Boolean moreOnFlipboard, boolean reportMetricToFlint) {
        // Sends an ad time of 0, with the current time as the report time.
        sendAdMetric(metric, System.currentTimeMillis(), 0L, null, adSectionLinks, appboy, null, moreOnFlipboard, reportMetricToFlint);
    }

    /**
     * Logs an ad metric.
     *
     * @param metric                            ad metric value
     * @param timestamp                         time in millis sent along with the metric
     * @param adSectionLinks                    ad model object associated with the metric
     */
    public static void logAdMetricAt(String metric, long timestamp, Ad adSectionLinks, boolean appboyEvent, Boolean moreOnFlipboardEnabled, boolean reportMetricToFlint) {
        // The given timestamp becomes the ad time, and the current time is still sent as the
        // report time.
        sendAdMetric(metric, System.currentTimeMillis(), timestamp, null, adSectionLinks, appboyEvent, null, moreOnFlipboardEnabled, reportMetricToFlint);
    }

    private static void sendAdMetric(String metric,
                                     long currentTime,
                                     long adTime,
                                     Integer numCarouselPages,
                                     Ad adSectionLinks,
                                     boolean appboyEvent,
                                     Integer numPages,
                                     Boolean moreOnFlipboardEnabled,
                                     boolean reportMetricToFlint) {
        // A null or empty metric sends nothing and emits nothing. moreOnFlipboardEnabled is sent
        // as 1, 0 or null.
        if (!TextUtils.isEmpty(metric)) {
            log.info("logging ad metric: " + metric);
            FlintAdClient.logMetric(metric, adTime, currentTime, numCarouselPages, numPages, moreOnFlipboardEnabled != null ? moreOnFlipboardEnabled ? 1 : 0 : null, reportMetricToFlint).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new AdMetricCallback());
            if (appboyEvent && adSectionLinks != null) {
                adHistory.emit(adSectionLinks);
            }
        }
    }

    /**
     * Logs an ad metric with page counts.
     *
     * @param metric                            ad metric value
     * @param timestamp                         time in millis sent along with the metric
     */
    public static void logAdMetricValues(String metric, long timestamp, Integer numCarouselPages, Integer numPages, boolean reportMetricToFlint) {
        // Has no ad and appboyEvent is false, so it never emits to adHistory.
        sendAdMetric(metric, System.currentTimeMillis(), timestamp, numCarouselPages, null, false, numPages,null, reportMetricToFlint);
    }

    public static void trackUrls(List<String> impressionTrackingUrls) {
        // The list must be non-null; callers check this first. Empty entries are skipped, and each
        // remaining URL gets one GET request through the service API.
        for (String url : impressionTrackingUrls) {
            if (TextUtils.isEmpty(url)) continue;
            FlipboardManager.getInstance().getServiceApi().newGetRequest(FlipboardManager.getInstance().getCurrentUser(), url);
        }
    }

    /**
     * @param clickUrl              flint ad click url, null if ad doesn't have one
     * @param clickTrackingUrls     ad click tracking urls
     * @param adSectionLinks     ad model object associated with the metric
     */
    public static void logAdClick(String clickUrl, List<String> clickTrackingUrls, Ad adSectionLinks, boolean reportMetricToFlint) {
        // The click URL, the tracking URLs and the history emit are each independent and optional.
        // The analytics event below is always logged, with content_type only when an ad is given.
        if (!TextUtils.isEmpty(clickUrl)) {
            log.info("logging ad click: " + clickUrl);
            FlintAdClient.logClick(clickUrl, System.currentTimeMillis(), reportMetricToFlint).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new AdClickCallback());
        }

        if (clickTrackingUrls != null && !clickTrackingUrls.isEmpty()) {
            trackUrls(clickTrackingUrls);
        }

        if (adSectionLinks != null) {
            adHistory.emit(adSectionLinks);
        }

        Bundle altBundle = new Bundle();
        if (adSectionLinks != null) {
            altBundle.putString("content_type", adSectionLinks.ad_type);
        }
        FlipboardManager.getInstance().getFirebaseAnalytics2().logEvent("click_ad", altBundle);
    }

    /**
     * Opens the destination of an ad click.
     */
    public static void handleAdClick(final FlipboardActivity activity, Section originSection, final Ad adSectionLinks, String details) {
        // Nothing happens without a destination. adSectionLinks must be non-null because its
        // deeplink_clicks flag is read.
        if (details == null) return;

        // Deeplink ads and "market:" links skip in-app routing and go to the ACTION_VIEW intent
        // below.
        if (!adSectionLinks.deeplink_clicks && !details.startsWith("market:")) {
            // For the app's own scheme, the host selects the action and the last path segment is
            // the section id. Example: host showSection with path /abc opens section abc, and the
            // referrer defaults to "advertisement".
            if (details.startsWith("flipboard:")) {
                Uri uri = Uri.parse(details);
                String remoteid = uri.getLastPathSegment();
                if ("showSection".equalsIgnoreCase(uri.getHost())) {
                    if (!TextUtils.isEmpty(remoteid)) {
                        String title = uri.getQueryParameter("title");
                        String imageURL = uri.getQueryParameter("imageURL");
                        String fromValue = uri.getQueryParameter("referrer");
                        if (TextUtils.isEmpty(fromValue)) {
                            fromValue = "advertisement";
                        }
                        SectionLauncher sectionLauncher = SectionLauncher.fromSectionId(remoteid, null, title, "flipboard",
                                imageURL, adSectionLinks, originSection);
                        sectionLauncher.launch(activity, fromValue);
                    }
                } else if ("addsection".equalsIgnoreCase(uri.getHost())) {
                    if (!TextUtils.isEmpty(remoteid)) {
                        final ListDialogFragment listDialogFragment = new ListDialogFragment();
                        listDialogFragment.setTitle(activity.getString(StringIds.add_section_title));
                        String title = uri.getQueryParameter("title");
                        if (TextUtils.isEmpty(title)) {
                            listDialogFragment.setMessage(activity.getString(StringIds.add_section_msg));
                        } else {
                            listDialogFragment.setMessage(Formatter2.format(activity.getString(StringIds.add_section_msg_format), title));
                        }
                        listDialogFragment.setPositiveText(StringIds.social_button_follow);
                        listDialogFragment.setNegativeText(StringIds.cancel_button);
                        listDialogFragment.setListener(new FollowSectionListener(activity, uri));
                        listDialogFragment.showForActivity(activity, "ad_follow_section");
                    }
                } else {
                    // Other hosts go to the URL handler first and fall back to the ad URL screen
                    // when it does not handle them.
                    if (!FlipboardUrlHandler.handleUri(activity, uri, "advertisement", null)) {
                        ActivityNavigator.openAdUrl(activity, details, adSectionLinks, originSection);
                    }
                }
            } else {
                // Non-app URLs open through LinkOpener when it can handle them; otherwise they
                // open in the ad URL screen.
                if (LinkOpener.canHandle(details, true)) {
                    LinkOpener.open(details, activity, originSection, null, "advertisement", false, new OpenLinkCallback(activity, details, adSectionLinks, originSection));
                } else {
                    ActivityNavigator.openAdUrl(activity, details, adSectionLinks, originSection);
                }
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(details));
            if (originSection != null) {
                intent.putExtra("extra_origin_section_id", originSection.getRemoteId());
            }
            intent.putExtra("flipboard_nav_from", "advertisement");
            activity.startActivity(intent);
        }
    }

    /**
     * Returns a placement only on the last page of a franchise group, or when there is no group,
     * and only if the pending ad is unexpired, enough pages have passed and its page is at most
     * maxPageWithAd. Example: pageIndex 6 and lastPageShown 8 give 9, and the ad is moved to page
     * 9.
     */
    public synchronized AdPlacement nextAd(int pageIndex, FranchiseGroupItemArgs franchice, List<String> sectionAuthors) {
        if ((!adsEnabled || paused)) return null;
        log.debug("next ad %s, currentPageIndex=%s", pendingAd != null, pageIndex);
        Ad expiredAd = null;
        if (this.hasNextAd()) {
            AdPlacement adToPlace = pendingAd;
            boolean isLast = franchice != null ? franchice.pageInFranchise == franchice.totalPagesInFranchise - 1 : true;
            int maxPageWithAd = Math.max(pageIndex, lastPageShown) + 1;
            if (isLast && adToPlace != null) {
                long currentTime = System.currentTimeMillis();
                if (adToPlace.ad.isExpired(currentTime)) {
                    pendingAd = null;
                    log.info("nextAdToPlace: discarding expired ad, %s ms ago", currentTime - adToPlace.ad.getTime());
                    expiredAd = adToPlace.ad;
                }
                else if (pagesShown >= adToPlace.ad.min_pages_before_shown && adToPlace.ad.getPage() <= maxPageWithAd) {
                    log.info("next ad at %s at %s, lastPageIndexShown=%s pagesShownSinceLastAd=%s itemsShownSinceLastAd=%s", maxPageWithAd, pageIndex, lastPageShown, pagesShown, itemsShown);
                    adToPlace.ad.setPage(maxPageWithAd);
                    // Brand-safety keys pause the tracker and keep the ad pending, so later calls
                    // return null until setPaused(false). Otherwise the ad becomes lastAd and is
                    // recorded in adPages.
                    if (adToPlace.brandSafetyKeys != null) {
                        setPaused(true);
                    } else {
                        pendingAd = null;
                        lastAd = adToPlace.ad;
                        adPages.addAd(maxPageWithAd, adToPlace);
                    }
                    return adToPlace;
                }
            }
            // An expired ad is reported as UNPLACED along with a request for a replacement. Expiry
            // is checked only on the last page of a group.
            if (expiredAd != null) {
                log.debug("No unplaced ad, trying to get a new one");
                requestAdForPage(false, pageIndex, expiredAd, pagesShown, AdEventType.UNPLACED, sectionAuthors, false);
            }
        }
        return null;
    }

    /**
     * Like showAd but leaves pendingAd untouched.
     */
    public void recordAdPage(AdPlacement adPlacement) {
        lastAd = adPlacement.ad;
        adPages.addAd(lastAd.getPage(), adPlacement);
    }

    public synchronized void setPaused(boolean b) {
        paused = b;
    }

    /**
     * Discards the pending ad, or cancels a request in progress, and optionally asks for a replacement.
     *
     * @param pageIndex
     */
    public void discardPendingAd(int pageIndex, boolean placeNewAd, List<String> sectionAuthors) {
        if (!adsEnabled) return;

        boolean hasPendingRequest;
        AdPlacement leakedPendingAd;
        // Takes either the pending ad or disposes the in-flight request, never both. A pending ad
        // takes precedence.
        synchronized (this) {
            leakedPendingAd = this.pendingAd;
            hasPendingRequest = false;
            if (leakedPendingAd != null) {
                leakedPendingAd = this.pendingAd;
                this.pendingAd = null;
            } else if (dfpRequest != null) {
                dfpRequest.dispose();
                hasPendingRequest = true;
            }
        }
        if (leakedPendingAd != null) {
            log.debug("Discarding unplaced ad, replacing: " + placeNewAd);
            // With a replacement, the discarded ad's UNPLACED impression travels with the new
            // request; without one, it is logged directly.
            if (placeNewAd) {
                requestAdForPage(false, pageIndex, leakedPendingAd.ad, pagesShown, AdEventType.UNPLACED, sectionAuthors, false);
            } else {
                //leak the ad that was scrolled past
                logImpression(leakedPendingAd.ad.getImpressionValue(), AdEventType.UNPLACED, leakedPendingAd.ad.impression_tracking_urls, false, leakedPendingAd.ad);
            }
        } else if (placeNewAd && hasPendingRequest) {
            //ad request was still in progress as we discarded pending ad
            log.info("discarding in progress ad");
            // The cancelled request is replaced; no impression exists to report.
            requestAdForPage(false, pageIndex, null, pagesShown, AdEventType.UNPLACED, sectionAuthors, false);
        } else {
            log.debug("no ad to discard");
        }
    }

    /**
     * Page -1 with no replacement: a pending ad is logged as UNPLACED, or an in-flight request is
     * disposed.
     */
    public void discardAd() {
        discardPendingAd(-1, false, null);
    }


    /* Enum to encode the possible stages in the life of an ad. */
    public enum AdEventType {
        IMPRESSION("impression"),
        SKIPPED("skipped"),
        UNPLACED("unplaced"),;

        /**
         * Sent as the event type with impressions and Flint requests.
         */
        public final String key;

        AdEventType(String key) {
            this.key = key;
        }
    }

    public interface ScreenSizeProvider {
        Point getSize();
    }

    /**
     * An asset set to null makes AdPageMap store the placement under the odd key. Non-null
     * brandSafetyKeys pause the tracker in nextAd.
     */
    public static class AdPlacement {
        public final Ad ad;
        /**
         * null until an asset has been chosen
         */
        public Ad.Asset asset;
        public Floater<? extends View> viewFactory;
        public BrandSafetyKeys brandSafetyKeys;

        /**
         * @param ad
         */
        public AdPlacement(Ad ad) {
            this.ad = ad;
        }

        /**
         * @param ad
         * @param asset
         */
        public AdPlacement(Ad ad, Ad.Asset asset) {
            this.ad = ad;
            this.asset = asset;
        }

        /**
         * Picks the asset that fits these dimensions best.
         *
         * @param adWidth pixels
         * @param adHeight pixels
         */
        public void updateBestAsset(int adWidth, int adHeight) {
            // Replaces the asset. A placement already in adPages keeps the key computed when it
            // was added.
            asset = ad.getBestAssetToDisplay(adWidth, adHeight, true);
        }

        public View adView;
    }
}
