/*
 * Callback contract that ad adapters use to report lifecycle events. Every method receives the
 * AdData it concerns, and the view-ready and error callbacks also carry the view or error.
 */
package com.facebook.ads.listener;

import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.manager.adapters.AdData;

public interface AdEventListener {
    void onAdImpression(final AdData ad);

    void onAdViewReady(final AdData ad, final View adView);

    void onAdError(final AdData ad, final AdError adError);

    void onAdLoaded(final AdData ad);

    void onAdClicked(final AdData ad);

    void onAdClosed(final AdData ad);
}
