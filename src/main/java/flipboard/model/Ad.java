package flipboard.model;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import app.mediacontrol.ViewabilityCheck;
import json.store.JsonBean;

import flipboard.model.ads.AdSize;
import flipboard.service.MetricsTracker;
import flipboard.util.VideoPlaybackHelper;

import java.util.List;

public class Ad extends JsonBean {
    public static final String TYPE_NO_AD = "no-ad";
    public static final String TYPE_NATIVE_AD = "native";
    public static final String TYPE_GOOGLE_NATIVE_AD = "native_google";
    public static final String TYPE_FACEBOOK_NATIVE_AD = "native_facebook";
    public static final String TYPE_FULL_PAGE = "full-page";
    public static final String TYPE_VAST = "video";
    public static final String AD_TYPE_INDUSTRY_STANDARD = "standard";

    public static final String SUB_TYPE_DFP_REDIRECT = "dfp_redirect";
    public static final String SUB_TYPE_FACEBOOK = "facebook";
    public static final String SUB_TYPE_MAGAZINE = "magazine";
    public static final String SUB_TYPE_NATIVE_ADX = "native_adx";

    public int ad_id;
    public String ad_type;
    public String click_value;
    public String impression_value;
    public String no_ad_impression_value;
    public List<Asset> assets;
    public FeedItem item;
    public List<String> click_tracking_urls;
    /**
     *  How many pages this ad should be displayed after.
     *  -1 signifies ad does not apply to page requirements.
     */
    public int min_pages_before_shown = -1;
    public int min_items_before_shown;

    public ButtonInfo button_info;

    public String placement_id;
    public Boolean opensdk_preembedded = false;
    public boolean deeplink_clicks = false;
    public List<CompanionAds> companion_ads;
    public List<String> impression_tracking_urls;
    public List<VendorVerification> vendor_verification_scripts;
    public boolean impressionLogged = false;
    public String sub_type;
    public String brandsafety;
    public VideoInfo video_info;
    public AdMetricValues metric_values;

    private transient long loadingTime = 0;

    private transient List<DfpAdSize> pretaggingAdSizes;
    private transient List<String> pretaggingExtraKeyValues;
    private transient AdHints pretaggingAdHints;
    private transient int page;
    private transient long time;

    public static class Asset extends JsonBean {
        /**
         * Width of the image in pixels
         */
        public int width;
        /**
         * Height of the image in pixels
         */
        public int height;

        public String url;
        public String dfp_asset_id;

        public List<HotSpot> hot_spots;

        /**
         * Holds the loaded image, if any. Not serialized.
         */
        public transient Drawable drawable;

        /**
         * The percent of the image, starting from the center, that is guaranteed
         * to be visible if the image is centered and center-cropped.
         */
        public int safe_zone;

        /**
         * Whether the image may be cropped or letterboxed regardless of its safe zone.
         */
        public boolean allowLetterbox;

        public RectF getHotspotScreenRectF(HotSpot hotSpot, float scaleFactor, int viewWidth, int viewHeight) {
            float xImg = hotSpot.x - width / 2f;
            float yImg = hotSpot.y - height / 2f;

            // left,top
            float xScreenLeft = viewWidth / 2f + xImg * scaleFactor;
            float yScreenTop = viewHeight / 2f + yImg * scaleFactor;

            // right,bottom
            float xScreenRight = xScreenLeft + hotSpot.width * scaleFactor;
            float yScreenBottom = yScreenTop + hotSpot.height * scaleFactor;

            return new RectF(xScreenLeft, yScreenTop, xScreenRight, yScreenBottom);
        }

        /**
         * Returns the factor by which the image must be scaled to fill a view of the given size.
         */
        public float getScaleFactor(int viewWidth, int viewHeight) {
            float scaleWidth = viewWidth / (float) width;
            float scaleHeight = viewHeight / (float) height;

            // Because we default center-crop, pick the smallest scale that will fill the view (not fit)
            return scaleHeight / scaleWidth > 1 ? scaleHeight : scaleWidth;
        }

        public boolean hasImage() {
            return !TextUtils.isEmpty(url) || drawable != null;
        }
    }

    public static class VideoInfo extends JsonBean {
        public String url;
        public boolean vertical;
        public AdMetricValues metric_values;
    }

    public static class ButtonInfo extends JsonBean {
        public List<Button> buttons;
        public boolean disable_gradient;
    }

    public static class Button extends JsonBean {
        public String text;
        public String click_url;
        public String click_value;
        public String color = "#000000";
        public String icon_url;
        public boolean video_supported;

        public int getColor() {
            return Color.parseColor(color);
        }
    }

    public static class HotSpot extends JsonBean {
        public String id;
        /**
         * The x location of the upper-left corner of the hotspot, in image pixels.
         */
        public int x;
        /**
         * The y location of the upper-left corner of the hotspot, in image pixels.
         */
        public int y;
        /**
         * The width of the hotspot.
         */
        public int width;
        /**
         * The height of the hotspot.
         */
        public int height;

        public String click_url;
        public String click_value;
        public List<String> click_tracking_urls;
        public boolean video_supported;

    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }


    /**
     * Returns the best asset to display for a view of the provided size.
     * Prefers an asset that can be cropped without losing its safe zone (or that allows letterboxing),
     * using the smallest scale factor.
     *
     * @param viewWidth width of the view the image is displayed in
     * @param viewHeight height of the view the image is displayed in
     * @param allowUnsafeCrop whether an asset that would be cropped unsafely may be returned
     * @return Best asset to display, or null if none fits
     */
    public Asset getBestAssetToDisplay(int viewWidth, int viewHeight, boolean allowUnsafeCrop) {
        List<Asset> assets = this.assets;
        float minUnsafeScaleFactor = Float.MAX_VALUE;
        float minSafeScaleFactor = Float.MAX_VALUE;
        Asset safeAsset = null;
        Asset unsafeAsset = null;
        if (assets != null && viewWidth > 0 && viewHeight > 0) {
            for (Asset asset : assets) {
                if (!asset.hasImage()) {
                    // skip this one because it has no image url.
                    continue;
                }

                // What do we need to scale it by to make the crop as small as possible?
                //For more info on this, read comment labeled 'safe_zone' above
                float scaleFactor;
                if (1f * asset.width / asset.height > 1f * viewWidth / viewHeight) {
                    // vertical crop.
                    // scale by the amount needed to make view height (the smaller dimension) fit the image
                    scaleFactor = 1f * viewHeight / asset.height;
                } else {
                    // horizontal crop.
                    // scale by the amount needed to make view width (the smaller dimension) fit the image
                    scaleFactor = 1f * viewWidth / asset.width;
                }

                //If it's okay to letterbox the image, and it fits at a scale < the smallest so far, it's safe
                if (scaleFactor < minUnsafeScaleFactor && (asset.allowLetterbox ||
                        //If it's "safe" to crop the image, then it's safe to crop the image
                        ViewabilityCheck.isVisibleEnough(asset.width, asset.height, viewWidth, viewHeight, scaleFactor, asset.safe_zone))) {
                    minUnsafeScaleFactor = scaleFactor;
                    safeAsset = asset;
                }

                //No matter what, keep the asset with the smallest scale as a fallback
                if (scaleFactor < minSafeScaleFactor) {
                    minSafeScaleFactor = scaleFactor;
                    unsafeAsset = asset;
                }
            }
        }

        //Safe crop matters more than unsafe crop
        if (safeAsset != null) {
            return safeAsset;
        }

        // if we got here, we were unable to find any asset that is safe to crop:
        if (unsafeAsset != null && allowUnsafeCrop) {
            // return just the one that fits with the smallest viewable crop.
            MetricsTracker.log.warn("using un-safely-cropped asset, because we couldn't find a safe one to display: %s %s %s",
                    viewWidth, viewHeight, this);
            return unsafeAsset;
        }

        MetricsTracker.log.warn("couldn't find asset to display: %s %s %s", viewWidth, viewHeight, this);
        return null;
    }

    /**
     * Return the impression value for this ad. If the ad is a no ad and there is a non empty no ad impression value
     * then the result is that value; otherwise the normal impression value is the result.
     *
     * @return the overridden impression value or the standard impression value.
     */
    public String getImpressionValue() {
        return isNoAd() && !TextUtils.isEmpty(no_ad_impression_value) ?
                no_ad_impression_value : impression_value;
    }

    public ButtonInfo getButtonInfo() {
        return button_info;
    }

    private boolean requiresPlacementId() {
        return isFacebookAd() || TYPE_GOOGLE_NATIVE_AD.equals(ad_type);
    }

    /**
     * is 300x250 mraid ad
     *
     * @return true if this is a 300x250 mraid ad that uses our mraid framework.
     */
    public boolean is300x250Mraid() {
        if (item == null) {
            return false;
        } else if (item.isMraidAd()) {
            AdSize size = item.getSize();
            return size != null && size.getWidth() == 300 && size.getHeight() == 250;
        } else if (item.isMraidAdx()) {
            List<DfpAdSize> sizes = item.getDfp_ad_sizes();
            if (sizes != null && !sizes.isEmpty()) {
                for (DfpAdSize size : sizes) {
                    if (size.getWidth() == 300 && size.getHeight() == 250) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * is 300x600 mraid ad
     *
     * @return true if this is a 300x600 mraid ad that uses our mraid framework.
     */
    public boolean is300x600Mraid() {
        if (item == null) {
            return false;
        } else if (item.isMraidAd()) {
            AdSize size = item.getSize();
            return size != null && size.getWidth() == 300 && size.getHeight() == 600;
        } else if (item.isMraidAdx()) {
            List<DfpAdSize> sizes = item.getDfp_ad_sizes();
            if (sizes != null && !sizes.isEmpty()) {
                for (DfpAdSize size : sizes) {
                    if (size.getWidth() == 300 && size.getHeight() == 600) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isDfpVideoAd() {
        return item != null && item.getDfpUnifiedNativeAd() != null && item.getDfpUnifiedNativeAd().getVideoController().hasVideoContent();
    }

    public boolean isExpired(long now) {
        return time > 0 && now - time >= 10 * 60 * 1000;
    }

    public boolean isFacebookAd() {
        return ad_type != null && ad_type.equals(TYPE_FACEBOOK_NATIVE_AD);
    }

    public boolean isFullPage() {
        return ad_type != null && ad_type.equals(TYPE_FULL_PAGE);
    }

    public boolean isNative() {
        return ad_type != null && (ad_type.equals(TYPE_NATIVE_AD) || isFacebookAd() ||
                ad_type.equals(TYPE_GOOGLE_NATIVE_AD) || isVast() || ad_type.equals(AD_TYPE_INDUSTRY_STANDARD));
    }

    public boolean isNoAd() {
        return ad_type == null || ad_type.equals(TYPE_NO_AD);
    }

    //Google, Facebook, or DFP redirect as opposed to native ad (which is a FLAP ad)
    public boolean isThirdPartyNetworkAd() {
        return ad_type != null && (ad_type.equals(TYPE_GOOGLE_NATIVE_AD) || isFacebookAd()
                || SUB_TYPE_DFP_REDIRECT.equals(sub_type));
    }

    /**
     * Methods to check that an ad is OK to use.
     * We should never show an ad that can't be rendered and displayed properly,
     * and checking here will help us return errors in a meaningful way
     *
     * @return true only if the ad will render properly
     */
    public boolean isValid() {
        if (ad_type == null) {
            //Easy - this is invalid.
            return false;
        }
        if (requiresPlacementId() && placement_id == null) {
            return false;
        }
        //Only check the item for validity if the item isn't null
        if (item != null) {
            boolean isVastAndNoAutoplay = item.isVast() && !VideoPlaybackHelper.isAutoplayEnabled();
            //No MRAID ads on KitKat and earlier
            boolean isMraidAndHasNoScript = item.isMraidAd() &&
                    (item.getScript() == null || Build.VERSION.SDK_INT <= 19);
            //Hide ads we aren't going to be able to render.
            if (isVastAndNoAutoplay || isMraidAndHasNoScript) {
                return false;
            }
        }

        return true;
    }

    public boolean isVast() {
        return ad_type != null && ad_type.equals(TYPE_VAST);
    }

    public void setPretaggingAdSizes(List<DfpAdSize> sizes) {
        pretaggingAdSizes = sizes;
    }

    public void setPretaggingCategoryExclusionValues(List<String> exclusions) {
        pretaggingExtraKeyValues = exclusions;
    }

    public void setPretaggingAdHints(AdHints hints) {
        pretaggingAdHints = hints;
    }

    public List<DfpAdSize> getPretaggingAdSizes() {
        return pretaggingAdSizes;
    }

    public List<String> getPretaggingCategoryExclusionValues() {
        return pretaggingExtraKeyValues;
    }

    public AdHints getPretaggingAdHints() {
        return pretaggingAdHints;
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public AdMetricValues getMetricValues() {
        if (metric_values != null) {
            return metric_values;
        }
        if (item != null) {
            return item.getAdMetricValues();
        }
        return null;
    }
}
