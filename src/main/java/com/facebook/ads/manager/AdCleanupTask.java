/*
 * Runnable that hands its interstitial to AdManager.cleanupAd and then resets the manager, so the
 * reset always follows the cleanup.
 */
package com.facebook.ads.manager;

import com.facebook.ads.manager.adapters.InterstitialAd;

class AdCleanupTask implements Runnable {

    final AdManager        manager;
    final InterstitialAd ad;

    AdCleanupTask(AdManager manager, InterstitialAd ad) {
        this.manager = manager;
        this.ad      = ad;
    }

    @Override
    public void run() {
        AdManager.cleanupAd(manager, ad);
        manager.reset();
    }
}
