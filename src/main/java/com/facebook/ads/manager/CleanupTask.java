/*
 * Runnable that cleans up a banner through AdManager.cleanupAd and then resets the manager, in
 * that order.
 */
package com.facebook.ads.manager;

import com.facebook.ads.manager.adapters.BannerAd;

class CleanupTask implements Runnable {

    final AdManager    manager;
    final BannerAd ad;

    CleanupTask(AdManager manager, BannerAd ad) {
        this.manager = manager;
        this.ad      = ad;
    }

    @Override
    public void run() {
        AdManager.cleanupAd(manager, ad);
        manager.reset();
    }
}
