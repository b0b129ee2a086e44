/*
 * Only onError is overridden: the failure's message goes to the MetricsTracker error log after
 * "METRIC FAIL".
 */
package flipboard.service;

import app.rx.ImageSubscriber;
import flipboard.model.FlintObject;

/** Logs a failed ad metric report. */
final class AdMetricCallback extends ImageSubscriber<FlintObject> {
    @Override
    public void onError(Throwable throwable) {
        MetricsTracker.log.error("METRIC FAIL %s", throwable.getMessage());
    }
}
