/*
 * As a preference listener it ignores all keys but "server_baseurl", whose value it passes to the
 * FlapClient.
 */
package flipboard.service;

import android.content.SharedPreferences;

/** Points the client at another server when the developer setting "server_baseurl" changes. */
class BaseUrlChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final FlapClient client;

    BaseUrlChangeListener(FlapClient client) {
        this.client = client;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("server_baseurl".equals(key)) {
            // A removed setting reads as the default URL; a value HttpUrl cannot parse is skipped
            // and the current base url stays.
            String baseUrl = prefs.getString(key, "https://fbprod.flipboard.com");
            if (okhttp3.HttpUrl.parse(baseUrl) != null) {
                client.setBaseUrl(baseUrl);
            }
        }
    }
}
