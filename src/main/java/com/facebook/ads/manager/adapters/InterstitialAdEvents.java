/*
 * Callbacks of an interstitial adapter, each naming the adapter; besides load, error and click,
 * they report display, dismissal and a URL the ad asks to open.
 */
package com.facebook.ads.manager.adapters;

import com.facebook.ads.AdError;

/*
 * Callbacks of an interstitial adapter.
 */
public interface InterstitialAdEvents {
    void onAdLoaded(InterstitialAd ad);

    void onAdError(InterstitialAd ad, AdError adError);

    void onOpenUrl(InterstitialAd ad, String url, boolean hasTransition);

    void onInterstitialDisplayed(InterstitialAd ad);

    void onInterstitialDismissed(InterstitialAd ad);

    void onAdClicked(InterstitialAd ad);
}
