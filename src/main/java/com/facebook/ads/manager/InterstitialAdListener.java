/*
 * Routes interstitial adapter callbacks to the manager. Loads and errors count only when they come
 * from manager.pendingAd, and each accepted one cancels the load timeout. An error also cleans up
 * and resets the manager before the listener is told. A URL-open callback may launch a view intent
 * through the host's context. Display, dismiss and click events pass straight to the listener.
 */
package com.facebook.ads.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.ads.AdError;
import com.facebook.ads.manager.adapters.InterstitialAd;
import com.facebook.ads.manager.adapters.InterstitialAdEvents;
import com.facebook.ads.manager.common.AdErrorResult;
import com.facebook.ads.manager.common.AdErrorType;
import com.facebook.ads.manager.common.AdInternalError;
import com.facebook.ads.manager.util.reporting.AdLog;

class InterstitialAdListener implements InterstitialAdEvents {

    final AdManager manager;
    final Runnable      timeoutRunnable;

    InterstitialAdListener(AdManager manager, Runnable timeoutRunnable) {
        this.manager          = manager;
        this.timeoutRunnable  = timeoutRunnable;
    }

    @Override
    public void onAdLoaded(final InterstitialAd ad) {
        if (ad != manager.pendingAd) {
            return;
        }
        
        // A null ad gets here only when pendingAd is also null. It is logged as an internal error
        // and routed through onAdError, which repeats the same pendingAd check.
        if (ad == null) {
            AdLog.logError(new AdInternalError(AdErrorType.NO_ADAPTER_ON_LOAD, "Adapter is null on loadInterstitialAd"), manager.asset);
            onAdError(ad, AdError.INTERNAL_ERROR);
            return;
        }

        manager.handler.removeCallbacks(timeoutRunnable);
        manager.loadedAd = ad;
        // The listener hears of the load before onAdReady runs.
        manager.listener.onAdLoaded(ad);
        manager.onAdReady();
    }

    @Override
    public void onAdError(final InterstitialAd ad, final AdError adError) {
        if (ad != manager.pendingAd) {
            return;
        }
        
        manager.handler.removeCallbacks(timeoutRunnable);
        AdManager.cleanupAd(manager, ad);
        // The listener is notified only after the ad is cleaned up and the manager is reset.
        manager.reset();
        manager.listener.onAdError(new AdErrorResult(
                adError.getErrorCode(), adError.getErrorMessage()));
    }

    @Override
    public void onOpenUrl(final InterstitialAd ad,
                          final String url, final boolean hasTransition) {
        manager.listener.onAdClosed();

        // A view intent is started only when a transition is requested and the URL is non-empty.
        if (hasTransition && !TextUtils.isEmpty(url)) {
            Intent url_intent = new Intent(Intent.ACTION_VIEW);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(manager.host.item instanceof Activity)) {
                url_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            url_intent.setData(Uri.parse(url));
            manager.host.item.startActivity(url_intent);
        }
    }

    @Override
    public void onInterstitialDisplayed(InterstitialAd ad) {
        manager.listener.onInterstitialDisplayed();
    }

    @Override
    public void onInterstitialDismissed(InterstitialAd ad) {
        manager.listener.onInterstitialDismissed();
    }

    @Override
    public void onAdClicked(InterstitialAd ad) {
        manager.listener.onAdClicked();
    }
}
