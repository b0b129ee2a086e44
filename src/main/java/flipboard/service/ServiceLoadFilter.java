/*
 * Does the same check as ServiceFilter for Retrofit responses, passing the code, body and headers
 * to ConfigSettingHolder.matches for this service.
 */
package flipboard.service;

import io.reactivex.functions.Predicate;

class ServiceLoadFilter implements Predicate<retrofit2.Response<okhttp3.ResponseBody>> {
    final ConfigSettingHolder service;

    ServiceLoadFilter(ConfigSettingHolder service) {
        this.service = service;
    }

    @Override
    public boolean test(retrofit2.Response<okhttp3.ResponseBody> msg) {
        return ConfigSettingHolder.matches(msg.code(), msg.body(), msg.headers(), service);
    }
}
