/*
 * Adds the typed server URL, trimmed and with all spaces removed, to the saved set of server base
 * URLs, and stores the set's size beside it.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.FLEditText;

import java.util.HashSet;

class ServerUrlSaveListener implements DialogInterface.OnClickListener {

    final SettingsSectionFragment owner;
    final FLEditText text;

    ServerUrlSaveListener(SettingsSectionFragment owner, FLEditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Copies the stored set, because a set returned by getStringSet must not be changed in
        // place.
        HashSet urls = new HashSet(owner.preferences.getStringSet("server_base_urls", new HashSet()));
        urls.add(text.getText().toString().trim().replace(" ", ""));

        owner.preferences
                .edit()
                .remove("server_base_urls")
                .putStringSet("server_base_urls", urls)
                .putInt("server_base_urls_size", urls.size())
                .apply();
    }
}
