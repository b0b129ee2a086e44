/*
 * Adapts AdEventListener callbacks into calls on the manager's listener, mostly dropping the
 * AdData argument. Only the load callback also changes manager state before it notifies.
 */
package com.facebook.ads.manager;

import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.listener.AdEventListener;
import com.facebook.ads.manager.adapters.AdData;
import com.facebook.ads.manager.common.AdErrorResult;

class AdEventForwarder implements AdEventListener {

    final AdManager manager;

    AdEventForwarder(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdImpression(final AdData ad) {
        manager.listener.onAdImpression();
    }

    @Override
    public void onAdViewReady(final AdData ad, final View adView) {
        manager.listener.onAdViewReady(adView);
    }

    @Override
    public void onAdError(AdData ad, AdError adError) {
        // Copies the error's code and message into an AdErrorResult, the type the manager's
        // listener takes.
        manager.listener.onAdError(new AdErrorResult(
                adError.getErrorCode(), adError.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(AdData ad) {
        // Records the loaded ad and clears loadPending before notifying, so the listener sees the
        // manager already in its loaded state.
        manager.loadedAd   = ad;
        manager.loadPending = false;
        manager.listener.onAdLoaded(ad);
    }

    @Override
    public void onAdClicked(AdData ad) {
        manager.listener.onAdClicked();
    }

    @Override
    public void onAdClosed(AdData ad) {
        manager.listener.onAdClosed();
    }
}
