package flipboard.service;

import app.rx.ImageSubscriber;

class ServiceLoadCallback extends ImageSubscriber<j.E<g.U>> {
    final ConfigSettingHolder service;

    ServiceLoadCallback(ConfigSettingHolder service) {
        this.service = service;
    }

    @Override
    public void onSuccess(j.E<g.U> result) {
        ConfigSettingHolder.logger.info("%s: ready", service.name);
        service.setReady(true);
        service.notifyListeners();
    }

    @Override
    public void onFailure(Throwable error) {
        ConfigSettingHolder.logger.debug("failed to load %s: %s", service.name, error.getMessage());
        service.scheduleRetry(service.slowRetry ? 60000L : 5000L);
    }
}
