/*
 * Validates a Flint response in a reactive chain by throwing when its ads list is null or empty,
 * which turns the missing ad into a stream error.
 */
package flipboard.service;

import flipboard.model.FlintObject;
import io.reactivex.functions.Consumer;

class AdsPresenceCheck implements Consumer<FlintObject> {
    AdsPresenceCheck(final MetricsTracker owner) {
        this.owner = owner;
    }

    final MetricsTracker owner;

    @Override
    public void accept(FlintObject result) {
        if (result.ads == null || result.ads.isEmpty()) {
            throw new RuntimeException("No ad key in result object:");
        }
    }
}
