/*
 * Runnable that records an impression on the ad's DFP native custom template ad when run.
 */
package flipboard.service;

import flipboard.model.Ad;

final class DfpNativeTemplateRunnable implements Runnable {
    DfpNativeTemplateRunnable(final Ad ad) {
        this.ad = ad;
    }

    final Ad ad;

    @Override
    public void run() {
        ad.item.getDfpNativeCustomTemplateAd().recordImpression();
    }
}
