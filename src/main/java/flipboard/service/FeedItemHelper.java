/*
 * Static helpers for feed items: validity checks, unwrapping activity wrappers, choosing URLs to
 * preload, and counting preload traffic. checkItem applies the first rule that matches an item's
 * type and recurses through isValidItem into referred, original and child items, reporting
 * failures to CrashReporter. getUrlsToPrepare feeds countPreloadedUrls, which pairs each URL with
 * shared atomic counters. reportPreloadUsage later drains those counters into usage events, so
 * each report covers only traffic since the previous one.
 */
package flipboard.service;

import android.text.TextUtils;

import json.store.JsonHelper;
import app.util.Utils;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.CrashReporter;
import flipboard.util.Downloader;
import flipboard.util.Logger;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FeedItemHelper {
    public static final List<String> itemTypes = Utils.listOf(new String[]{
            "post",
            "status",
            "image",
            "video",
            "album",
            "audio",
            "section",
            "sectionCover"});

    public static final List<String> pageboxTypes = Utils.listOf(new String[]{
            "pageboxList",
            "pageboxGrid",
            "pageboxAddService",
            "pageboxCreateAccount",
            "pageboxFindFriends",
            "pageboxCarousel",
            "pageboxCompleteProfile"});


    /**
     * Unwraps a FeedItem, if needed, in order to get the actual item.
     * Activities have the actual item contained within them as 'refersTo'.
     *
     * @return The FeedItem if not an Activity, or the referred item if an Activity.
     */
    public static FeedItem unwrapActivityItem(FeedItem item) {
        // A null item, or one that is not an activity, comes back unchanged; an activity whose
        // refersTo is null yields null.
        if (item != null && item.isActivityItem()) {
            item = item.getRefersTo();
        }
        return item;
    }

    /**
     * Only the first branch whose test matches decides the result, so an item is judged by one
     * rule. Logging happens regardless, while report gates CrashReporter, and a failure is
     * reported only when its branch set an error key.
     */
    private static boolean checkItem(FeedItem item, boolean report) {
        if (item == null) {
            return false;
        }
        boolean valid = true;
        String errorKey = null;
        // A status is empty only when it has no text, no URLs and no valid original;
        // hasValidOriginal recurses into isValidItem.
        if (item.isStatus() && item.getPlainText() == null && (item.getUrls() == null || item.getUrls().isEmpty()) && !hasValidOriginal(item)) {
            valid = false;
            errorKey = "empty_status";
            Logger.MAIN.warn("Got empty status update");
        } else if (item.isPost() && (item.getStrippedTitle() == null || item.getStrippedTitle().isEmpty()) && (item.getStrippedExcerptText() == null || item.getStrippedExcerptText().isEmpty())) {
            valid = false;
            errorKey = "invalid_post_item";
            Logger.MAIN.warn("Got invalid post item");
        } else if (item.isImage() && item.getAvailableImage() == null) {
            valid = false;
            errorKey = "empty_image";
            Logger.MAIN.warn("Got empty image");
        } else if (item.isVideo() && item.getCustomizerVideoUrl() == null && item.getAvailableImage() == null) {
            valid = false;
            errorKey = "invalid_video";
            Logger.MAIN.warn("Got invalid video");
        } else if (item.isSection() && item.getDetailSectionLink() == null) {
            valid = false;
            errorKey = "empty_section_link";
            Logger.MAIN.warn("Got invalid section link");
        } else if (item.isNativeAd() && !isValidItem(item.getRefersTo())) {
            valid = false;
            Logger.MAIN.warn("Got invalid native ad");
        } else if (item.isSectionCover() && !hasValidSectionCover(item)) {
            valid = false;
            errorKey = "invalid_section_cover_item";
            Logger.MAIN.warn("Got invalid section cover item");
        } else if (item.isActivityItem() && !isValidItem(item.getRefersTo())) {
            valid = false;
            errorKey = "invalid_activity_item";
            Logger.MAIN.warn("Got invalid section cover item");
        } else if (item.isAlbum() && (item.getItems() == null || item.getItems().isEmpty())) {
            valid = false;
            errorKey = "invalid_album_item";
            Logger.MAIN.warn("Got invalid album item");
        } else if (item.isGroup()) {
            valid = item.getItems() != null && !item.getItems().isEmpty();
            if (valid) {
                for (FeedItem subFeedItem : item.getItems()) {
                    // Nesting stops at one level: a child group fails the parent at once and ends
                    // the loop.
                    if (subFeedItem.isGroup()) {
                        valid = false;
                        Logger.MAIN.warn("Got group item within group item");
                        break;
                    }
                    // Each child is checked with reporting on, so a bad child is reported on its
                    // own as well as under the group key.
                    valid &= isValidItem(subFeedItem);
                }
            }
            if (!valid && report) {
                CrashReporter.reportException(new IllegalArgumentException("invalid_franchise_item"), JsonHelper.toJson(item));
                Logger.MAIN.warn("Got invalid franchise item");
            }
            return valid;
        } else if (item.getItems() != null && item.getItems().contains(null)) {
            valid = false;
            errorKey = "null_child_item";
            Logger.MAIN.warn("Got item with sub items containing null");
        } else if (item.isActivityItem()) {
            if (item.getRefersTo() == null) {
                valid = false;
                errorKey = "activity_item_null_refersTo";
            }
        }
        if (!valid && errorKey != null && report) {
            CrashReporter.reportException(new IllegalArgumentException(errorKey), JsonHelper.toJson(item));
        }
        return valid;
    }

    public static boolean isValidItem(FeedItem feedItem) {
        return checkItem(feedItem, true);
    }

    public static final kotlin.jvm.functions.Function1<FeedItem, Void> feedItemConsumer = new FeedItemDispatcher();

    /**
     * Passes forceRebuild false, so the stored list is used when present, and an item with no
     * stored list and no article adds nothing. Flipmag items are paired with the magazine counters
     * and all others with the general ones.
     */
    public static void countPreloadedUrls(FeedItem item) {
        List<String> urls = getUrlsToPrepare(item, false);
        for (String url : urls) {
            AtomicInteger counter;
            AtomicLong bytes;
            if (item.isFlipmagItem()) {
                counter = magazinePreloadCount;
                bytes = magazinePreloadSize;
            } else {
                counter = preloadCount;
                bytes = preloadSize;
            }
            Downloader.subscribeCountingBytes(url, counter, bytes);
        }
    }

    private static boolean hasValidOriginal(FeedItem item) {
        FeedItem original = item.findOriginal();
        // The identity check keeps an item that is its own original from recursing endlessly into
        // isValidItem.
        return original != item && isValidItem(original);
    }

    private static boolean hasValidSectionCover(FeedItem item) {
        // Requires a section with a non-null remoteid.
        return item.isSectionCover() && item.getSection() != null && item.getSection().remoteid != null;
    }

    /**
     * The suffix starts with "&", so the input is expected to carry a query already. Example: on a
     * phone, "X?url=a" becomes "X?url=a&formFactor=phone", and a second call leaves it unchanged.
     * The proxy rewrite then applies only when its preference is on.
     */
    public static String toPhoneFormUrl(String url) {
        // Ask for the phone form factor unless running on a tablet.
        boolean isBrowser = FlipboardManager.getInstance().isTablet();
        String newUrl = url;
        if (!isBrowser) {
            if (!newUrl.contains("&formFactor=phone")) {
                newUrl += "&formFactor=phone";
            }
        }
        if (FlipboardManager.getInstance().getPrefs().getBoolean("use_flipmag_proxy", false)) {
            newUrl = applyFlipmagProxy(newUrl, FlipboardManager.getInstance().getPrefs().getString("flipmag_proxy_server",
                    "https://cdn.magazine.example/flipmag-beta/flipmag"));
        }
        return newUrl;
    }

    /**
     * When the proxy setting names the default host, only the production path is swapped for the
     * beta path. Otherwise everything up to and including "/flipmag?url=" is cut off and the rest
     * is nested behind the proxy script, with ? and = percent-encoded. A URL without that marker
     * is nested whole. Example: proxy P and "H/flipmag?url=abc" give
     * "P/?url=tools/articleproxy/proxy.php%3Furl%3Dabc".
     */
    private static String applyFlipmagProxy(String url, String proxyServer) {
        if (proxyServer.contains("cdn.magazine.example")) {
            url = url.replace("https://cdn.magazine.example/flipmag", "https://cdn.magazine.example/flipmag-beta/flipmag");
        } else {
            int index = url.indexOf("/flipmag?url=");
            if (index > -1) {
                url = url.substring(index + "/flipmag?url=".length());
            }
            url = proxyServer + "/?url=tools/articleproxy/proxy.php%3Furl%3D" + url;
        }
        return url;
    }

    /**
     * Returns the item's stored list unless forceRebuild is set or none is stored; a rebuilt list
     * is not stored back. For an article, the order is: phone-form magazine URL, latest flipmag
     * URL from preferences, article URL, then the shared template resource. Without an article,
     * only a forced rebuild of a post yields a URL, its AMP or plain source URL; everything else
     * gets an empty list.
     */
    public static List<String> getUrlsToPrepare(FeedItem feedItem, boolean forceRebuild) {
        List<String> urlsToPrepare;
        if (forceRebuild || feedItem.getUrlsToPrepareForMinimalOffline() == null) {
            if (feedItem.getArticle() != null) {
                urlsToPrepare = new ArrayList<>(4);
                if (!TextUtils.isEmpty(feedItem.getSourceMagazineURL())) {
                    urlsToPrepare.add(toPhoneFormUrl(feedItem.getSourceMagazineURL()));
                    String newestFlipmagURL = FlipboardManager.getInstance().getPrefs().getString("latest_flipmag_url", null);
                    if (newestFlipmagURL != null) {
                        urlsToPrepare.add(newestFlipmagURL);
                    }
                }
                if (!TextUtils.isEmpty(feedItem.getArticle().url)) {
                    urlsToPrepare.add(feedItem.getArticle().url);
                    // Only the magazine URL's scheme, host and path segments are copied, so its
                    // query and any non-default port are dropped. Path segments a and b with
                    // templatePath t give the path /a/b/t on that host.
                    if (!TextUtils.isEmpty(feedItem.getArticle().templatePath) && !TextUtils.isEmpty(feedItem.getSourceMagazineURL())) {
                        HttpUrl magazineURL = HttpUrl.parse(feedItem.getSourceMagazineURL());
                        HttpUrl.Builder sharedResourceURL = new HttpUrl.Builder();
                        sharedResourceURL.scheme(magazineURL.scheme());
                        sharedResourceURL.host(magazineURL.host());
                        for (String segmentPath : magazineURL.pathSegments()) {
                            sharedResourceURL.addPathSegment(segmentPath);
                        }
                        urlsToPrepare.add(sharedResourceURL.build().toString() + "/" + feedItem.getArticle().templatePath);
                    }
                }
            } else if (forceRebuild) {
                if (feedItem.isPost()) {
                    urlsToPrepare = feedItem.isAMP() ? Collections.singletonList(feedItem.getSourceAMPURL()) : Collections.singletonList(feedItem.getSourceURL());
                } else {
                    urlsToPrepare = Collections.emptyList();
                }
            } else {
                urlsToPrepare = Collections.emptyList();
            }
        } else {
            urlsToPrepare = feedItem.getUrlsToPrepareForMinimalOffline();
        }
        return urlsToPrepare;
    }

    /**
     * Count and byte totals, paired by kind: magazine, rss and general preload and use, plus
     * shared images. reportPreloadUsage drains every pair.
     */
    private static final AtomicInteger magazinePreloadCount = new AtomicInteger();
    private static final AtomicLong magazinePreloadSize = new AtomicLong();
    public static final AtomicInteger magazineUsedCount = new AtomicInteger();
    public static final AtomicLong magazineUsedSize = new AtomicLong();
    private static final AtomicInteger rssPreloadCount = new AtomicInteger();
    private static final AtomicLong rssPreloadSize = new AtomicLong();
    public static final AtomicInteger rssUsedCount = new AtomicInteger();
    public static final AtomicLong rssUsedSize = new AtomicLong();
    private static final AtomicInteger preloadCount = new AtomicInteger();
    private static final AtomicLong preloadSize = new AtomicLong();
    public static final AtomicInteger usedCount = new AtomicInteger();
    public static final AtomicLong usedSize = new AtomicLong();
    public static final AtomicInteger shareImageCount = new AtomicInteger();
    public static final AtomicLong shareImageSize = new AtomicLong();

    /**
     * Sends up to seven events, one per counter pair; the general and share-image events carry a
     * null display style.
     */
    public static void reportPreloadUsage() {
        submitUsageEvent(UsageEvent.EventAction.preload_article_data, magazinePreloadCount, magazinePreloadSize, "magazine");
        submitUsageEvent(UsageEvent.EventAction.use_preloaded_data, magazineUsedCount, magazineUsedSize, "magazine");
        submitUsageEvent(UsageEvent.EventAction.preload_article_data, rssPreloadCount, rssPreloadSize, "rss");
        submitUsageEvent(UsageEvent.EventAction.use_preloaded_data, rssUsedCount, rssUsedSize, "rss");
        submitUsageEvent(UsageEvent.EventAction.preload_article_data, preloadCount, preloadSize, null);
        submitUsageEvent(UsageEvent.EventAction.use_preloaded_data, usedCount, usedSize, null);
        submitUsageEvent(UsageEvent.EventAction.share_image_data, shareImageCount, shareImageSize, null);
    }

    /**
     * Returns null when the item or its section links are null, but an empty list when links exist
     * and none is a topic.
     */
    public static List<String> getTopicIds(FeedItem item) {
        if (item != null && item.getSectionLinks() != null) {
            List<String> topicIds = new ArrayList<String>(30);
            for (FeedSectionLink o : item.getSectionLinks()) {
                if (o.isType("topic")) {
                    topicIds.add(o.remoteid);
                }
            }
            return topicIds;
        }
        return null;
    }

    /**
     * The count is read and zeroed atomically, so increments made during reporting go into the
     * next report. A zero count sends nothing and leaves the byte total untouched, so bytes carry
     * over. The byte total goes into the number_items field.
     */
    private static void submitUsageEvent(UsageEvent.EventAction action, AtomicInteger countReference, AtomicLong sizeReference, String displayStyle) {
        int count = countReference.getAndSet(0);
        if (count > 0) {
            UsageEvent event = UsageEvent.create(action, UsageEvent.EventCategory.general);
            event.set(UsageEvent.CommonEventData.display_style, displayStyle);
            event.set(UsageEvent.CommonEventData.number_items, Long.valueOf(sizeReference.getAndSet(0L)));
            event.set(UsageEvent.CommonEventData.view_count, Integer.valueOf(count));
            event.submit();
        }
    }
}
