/*
 * Resets the ad server settings to the default base URL and an empty saved-URL set with size 0. It
 * then notifies the preference listener and asks for a restart.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.HashSet;

class AdServerResetClickListener implements DialogInterface.OnClickListener {

    final SettingsSectionFragment owner;

    AdServerResetClickListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.preferences
                .edit()
                .putString("adserver_baseurl", SettingsSectionFragment.defaultAdServerUrl())
                .putStringSet("ad_server_base_urls", new HashSet())
                .putInt("ad_server_base_urls_size", 0)
                .apply();
        // Passes the fragment's change listener the same default value that was just stored, so
        // both hold one value.
        owner.preferenceChangeListener.onPreferenceChange(owner.findPreference("adserver_baseurl"), SettingsSectionFragment.defaultAdServerUrl());
        owner.showRestartDialog();
    }

}
