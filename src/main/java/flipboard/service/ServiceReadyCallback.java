/*
 * Counterpart of ServiceLoadCallback for raw OkHttp responses: a delivered response marks the
 * service ready and notifies its listeners. An error is logged and a retry is scheduled after 60
 * seconds with slowRetry, or 5 seconds otherwise.
 */
package flipboard.service;

import app.rx.ImageSubscriber;

class ServiceReadyCallback extends ImageSubscriber<okhttp3.Response> {
    final ConfigSettingHolder service;

    ServiceReadyCallback(ConfigSettingHolder service) {
        this.service = service;
    }

    @Override
    public void onNext(okhttp3.Response result) {
        ConfigSettingHolder.logger.info("%s: ready", service.getName());
        service.setReady(true);
        service.notifyListeners();
    }

    @Override
    public void onError(Throwable error) {
        ConfigSettingHolder.logger.debug("failed to load %s: %s", service.getName(), error.getMessage());
        service.scheduleRetry(service.slowRetry ? 60000L : 5000L);
    }
}
