/*
 * Banner adapter callbacks, each naming the adapter it comes from; a successful load also hands
 * over the view to show.
 */
package com.facebook.ads.manager.adapters;

import android.view.View;

import com.facebook.ads.AdError;

/*
 * Callbacks of a banner adapter.
 */
public interface BannerAdEvents {
    void onAdLoaded(BannerAd ad, View adView);

    void onAdImpression(BannerAd ad);

    void onAdClicked(BannerAd ad);

    void onAdError(BannerAd ad, AdError error);
}
