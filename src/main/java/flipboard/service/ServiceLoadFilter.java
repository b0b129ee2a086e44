package flipboard.service;

import io.reactivex.functions.Predicate;

class ServiceLoadFilter implements Predicate<j.E<g.U>> {
    final ConfigSettingHolder service;

    ServiceLoadFilter(ConfigSettingHolder service) {
        this.service = service;
    }

    @Override
    public boolean test(j.E<g.U> msg) {
        return ConfigSettingHolder.matches(msg.b(), msg.a(), msg.d(), service);
    }
}
