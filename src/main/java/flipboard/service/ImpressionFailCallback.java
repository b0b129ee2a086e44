/*
 * Subscriber for impression requests that only logs the error message when a request fails.
 */
package flipboard.service;

import app.rx.ImageSubscriber;
import flipboard.model.FlintObject;

final class ImpressionFailCallback extends ImageSubscriber<FlintObject> {
    @Override
    public void onError(Throwable throwable) {
        MetricsTracker.log.error("IMPRESSION FAIL %s", throwable.getMessage());
    }
}
