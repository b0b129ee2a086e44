/*
 * Callbacks the manager makes to its owner about an ad's load, its view, errors, impressions,
 * clicks, closing, interstitial display and media playback. Each has an empty body, so a subclass
 * overrides only the events it needs and the rest are ignored.
 */
package com.facebook.ads.manager.adapters;

import android.view.View;

import com.facebook.ads.manager.common.AdErrorResult;

/*
 * What the manager tells its owner; every callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded(AdBase ad) {}

    public void onAdViewReady(View adView) {}

    public void onAdError(AdErrorResult error) {}

    public void onAdImpression() {}

    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onInterstitialDisplayed() {}

    public void onInterstitialDismissed() {}

    public void onMediaStarted() {}

    public void onMediaReady() {}

    public void onMediaCompleted() {}

    public void onRewardedVideoCompleted() {}
}
