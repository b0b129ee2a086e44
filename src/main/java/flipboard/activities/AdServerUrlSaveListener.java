/*
 * Dialog button handler that adds the typed URL to the set of ad server base URLs kept in
 * preferences, and records the set's new size under its own key.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

import java.util.HashSet;

class AdServerUrlSaveListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment settingsOwner;
    final FLEditText urlInput;

    AdServerUrlSaveListener(SettingsSectionFragment settingsOwner, FLEditText urlInput) {
        this.settingsOwner = settingsOwner;
        this.urlInput = urlInput;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The stored set is copied into a new HashSet because a set returned by getStringSet must
        // not be changed in place; a missing key starts from an empty set.
        HashSet<String> adBaseUrls = new HashSet<>(this.settingsOwner.preferences.getStringSet("ad_server_base_urls", new HashSet<>()));
        // All spaces are removed, so " a b " becomes "ab"; a URL already in the set leaves it and
        // its size unchanged.
        adBaseUrls.add(this.urlInput.getText().toString().trim().replace(" ", ""));
        this.settingsOwner.preferences.edit().remove("ad_server_base_urls").putStringSet("ad_server_base_urls", adBaseUrls).putInt("ad_server_base_urls_size", adBaseUrls.size()).apply();
    }
}
