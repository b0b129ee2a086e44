package flipboard.service;

import io.reactivex.functions.Predicate;

class ServiceFilter implements Predicate<g.S> {
    final ConfigSettingHolder service;

    ServiceFilter(ConfigSettingHolder service) {
        this.service = service;
    }

    @Override
    public boolean test(g.S remote) {
        return ConfigSettingHolder.matches(remote.o(), remote.a(), remote.q(), service);
    }
}
