/*
 * Stores the typed proxy server URL, trimmed and with every space removed, then notifies the
 * fragment's change listener. Empty input is stored as an empty string, and no format is checked.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

class ProxySaveClickListener implements DialogInterface.OnClickListener {

    final FLEditText text;
    final SettingsSectionFragment owner;

    ProxySaveClickListener(SettingsSectionFragment owner, FLEditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String newServerUrl = text.getText().toString().trim().replace(" ", "");
        owner.preferences.edit().putString("flipmag_proxy_server", newServerUrl).apply();
        owner.preferenceChangeListener.onPreferenceChange(owner.findPreference("flipmag_proxy_server"), newServerUrl);
    }

}
