/*
 * Defers DFP pretagging for one ad unit: when run, it passes the unit's id and key-values plus the
 * given target and key lists to NativeAdHelper.handleDfpPretagging.
 */
package flipboard.service;

import flipboard.model.AdUnit;
import flipboard.util.NativeAdHelper;

import java.util.List;

final class AdUnitReportRunnable implements Runnable {
    AdUnitReportRunnable(final AdUnit adUnit, final List adTargets,
            final List adKeys) {
        this.adUnit = adUnit;
        this.adTargets = adTargets;
        this.adKeys = adKeys;
    }

    final AdUnit adUnit;
    final List adTargets;
    final List adKeys;

    @Override
    public void run() {
        NativeAdHelper.handleDfpPretagging(adUnit.getUnit_id(), adUnit.getKvs(), adTargets, adKeys);
    }
}
