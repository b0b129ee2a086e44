/*
 * Subscriber for a service's load request: any delivered response marks the service ready and
 * notifies its listeners, while an error schedules another attempt.
 */
package flipboard.service;

import app.rx.ImageSubscriber;

class ServiceLoadCallback extends ImageSubscriber<retrofit2.Response<okhttp3.ResponseBody>> {
    final ConfigSettingHolder service;

    ServiceLoadCallback(ConfigSettingHolder service) {
        this.service = service;
    }

    @Override
    public void onNext(retrofit2.Response<okhttp3.ResponseBody> result) {
        ConfigSettingHolder.logger.info("%s: ready", service.getName());
        service.setReady(true);
        service.notifyListeners();
    }

    @Override
    public void onError(Throwable error) {
        ConfigSettingHolder.logger.debug("failed to load %s: %s", service.getName(), error.getMessage());
        // The retry delay is 60 seconds when slowRetry is set and 5 seconds otherwise.
        service.scheduleRetry(service.slowRetry ? 60000L : 5000L);
    }
}
