/*
 * Restores the magazine proxy server preference to a fixed default URL and passes the same value
 * to the fragment's change listener, so both agree.
 */
package flipboard.activities;

import android.content.DialogInterface;

class ProxyResetClickListener implements DialogInterface.OnClickListener {

    final SettingsSectionFragment owner;

    ProxyResetClickListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newString = "https://cdn.reader.example/magazine-beta/magazine";
        owner.preferences.edit().putString("flipmag_proxy_server", newString).apply();
        owner.preferenceChangeListener.onPreferenceChange(owner.findPreference("flipmag_proxy_server"), newString);
    }
}
