/*
 * Forwards native ad and media events to the manager's listener, renaming some of them; for
 * example, a video completion becomes onRewardedVideoCompleted. Only load and error touch manager
 * state: a load stores the ad as loadedAd, and an error cleans up that ad and resets the manager.
 */
package com.facebook.ads.manager;

import com.facebook.ads.AdError;
import com.facebook.ads.manager.adapters.NativeAdData;
import com.facebook.ads.manager.adapters.NativeAdEventListener;
import com.facebook.ads.manager.common.AdErrorResult;
import com.facebook.ads.manager.common.AdErrorType;

class NativeAdEventForwarder implements NativeAdEventListener {

    final AdManager manager;

    NativeAdEventForwarder(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMediaStarted() {
        manager.listener.onMediaStarted();
    }

    @Override
    public void onMediaReady(NativeAdData ad) {
        manager.listener.onMediaReady();
    }

    @Override
    public void onAdError(final NativeAdData ad, final AdError adError) {
        // The listener always receives an INTERNAL_ERROR result with a null message, whatever
        // adError holds.
        manager.listener.onAdError(new AdErrorResult(AdErrorType.INTERNAL_ERROR, null));

        // Here cleanup and reset follow the notification, whereas the interstitial path runs them
        // before it.
        AdManager.cleanupAd(manager, ad);
        manager.reset();
    }

    @Override
    public void onMediaCompleted(NativeAdData ad) {
        manager.listener.onMediaCompleted();
    }

    @Override
    public void onAdClicked(NativeAdData ad) {
        manager.listener.onAdClicked();
    }

    @Override
    public void onAdVideoCompleted(NativeAdData ad) {
        manager.listener.onRewardedVideoCompleted();
    }

    @Override
    public void onAdLoaded(NativeAdData ad) {
        // There is no pendingAd check here, so any loaded ad replaces loadedAd.
        manager.loadedAd = ad;
        manager.listener.onAdLoaded(ad);
    }

    @Override
    public void onAdClosed(NativeAdData ad) {
        manager.listener.onAdClosed();
    }
}
