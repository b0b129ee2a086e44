package com.facebook.ads.manager.adapters;

import com.facebook.ads.AdError;

/*
 * Callbacks of a native ad with media (video, rewarded video).
 */
public interface NativeAdEventListener {
    void onAdLoaded(NativeAdData ad);

    void onAdError(NativeAdData ad, AdError adError);

    void onAdClicked(NativeAdData ad);

    void onAdClosed(NativeAdData ad);

    void onMediaStarted();

    void onMediaReady(NativeAdData ad);

    void onMediaCompleted(NativeAdData ad);

    void onAdVideoCompleted(NativeAdData ad);
}
