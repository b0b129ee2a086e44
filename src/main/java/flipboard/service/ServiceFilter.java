/*
 * Predicate over raw OkHttp responses that passes the status code, body and headers to
 * ConfigSettingHolder.matches for this service and returns its answer.
 */
package flipboard.service;

import io.reactivex.functions.Predicate;

class ServiceFilter implements Predicate<okhttp3.Response> {
    final ConfigSettingHolder service;

    ServiceFilter(ConfigSettingHolder service) {
        this.service = service;
    }

    @Override
    public boolean test(okhttp3.Response remote) {
        return ConfigSettingHolder.matches(remote.code(), remote.body(), remote.headers(), service);
    }
}
