/*
 * Passes banner callbacks to the manager's listener and handles load and error results, but only
 * for the banner the manager is waiting for. On load it cancels the timeout and swaps in the new
 * ad and view. If loadPending is set, it hands the view over, disposes of the previous ad and
 * calls onAdReady.
 */
package com.facebook.ads.manager;

import android.view.View;

import com.facebook.ads.AdError;
import com.facebook.ads.manager.adapters.AdBase;
import com.facebook.ads.manager.adapters.BannerAd;
import com.facebook.ads.manager.adapters.BannerAdEvents;

class BannerEventListener implements BannerAdEvents {

    final AdManager    manager;
    final Runnable       timeoutRunnable;

    BannerEventListener(AdManager manager, Runnable timer) {
        this.manager         = manager;
        this.timeoutRunnable = timer;
    }

    @Override
    public void onAdClicked(BannerAd ad) {
        manager.listener.onAdClicked();
    }

    @Override
    public void onAdLoaded(final BannerAd ad, final View adView) {
        if (ad != manager.pendingAd) {
            return;
        }
        
        manager.handler.removeCallbacks(timeoutRunnable);

        // The previous ad is kept so it is disposed of only after its replacement and view are in
        // place.
        final AdBase oldAd = manager.loadedAd;
        manager.loadedAd = ad;
        manager.view = adView;

        if (!manager.loadPending) {
            manager.listener.onAdLoaded(ad);
        } else {
            manager.listener.onAdViewReady(adView);
            AdManager.cleanupAd(manager, oldAd);
            manager.onAdReady();
        }

    }

    @Override
    public void onAdError(BannerAd ad, AdError error) {
        if (ad != manager.pendingAd) {
            return;
        }

        manager.handler.removeCallbacks(timeoutRunnable);
        // The failed ad is cleaned up before the manager is reset.
        AdManager.cleanupAd(manager, ad);
        manager.reset();
    }

    @Override
    public void onAdImpression(BannerAd ad) {
        manager.listener.onAdImpression();
    }
}
