/*
 * Native adapter callbacks; unlike the banner and interstitial ones, errors arrive as the
 * manager's AdErrorResult rather than AdError.
 */
package com.facebook.ads.manager.adapters;

import com.facebook.ads.manager.common.AdErrorResult;

/*
 * Callbacks of a native ad adapter.
 */
public interface NativeAdEvents {
    void onAdLoaded(NativeAd ad);

    void onAdImpression(NativeAd ad);

    void onAdClicked(NativeAd ad);

    void onAdError(NativeAd ad, AdErrorResult error);
}
