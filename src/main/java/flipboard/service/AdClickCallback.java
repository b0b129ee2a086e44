/*
 * Only onError is overridden: it writes the failure's message to the MetricsTracker log, prefixed
 * "CLICK FAIL".
 */
package flipboard.service;

import app.rx.ImageSubscriber;
import flipboard.model.FlintObject;

/** Logs a failed ad click report. */
final class AdClickCallback extends ImageSubscriber<FlintObject> {
    @Override
    public void onError(Throwable throwable) {
        MetricsTracker.log.error("CLICK FAIL %s", throwable.getMessage());
    }
}
