/*
 * Resets the server setting. It dismisses the dialog, stores the default base URL, and empties the
 * saved URL set and its size. It then passes the new value to the preference change listener so
 * the screen matches, and shows the restart dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.HashSet;

class ServerResetDialogListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment settingsActivity;

    ServerResetDialogListener(SettingsSectionFragment settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        settingsActivity.preferences.edit()
                .putString("server_baseurl", "https://api.server.example")
                .putStringSet("server_base_urls", new HashSet<String>())
                .putInt("server_base_urls_size", 0)
                .apply();
        // Writing SharedPreferences directly does not fire a Preference's change listener, so it
        // is called by hand here.
        settingsActivity.preferenceChangeListener.onPreferenceChange(settingsActivity.findPreference("server_baseurl"), "https://api.server.example");
        settingsActivity.showRestartDialog();
    }
}
