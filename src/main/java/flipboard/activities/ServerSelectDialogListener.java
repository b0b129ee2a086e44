/*
 * Applies a server picked from a single-choice dialog. The selected index picks a URL from
 * serverUrls. Only a change from the current URL saves it along with the full URL set and its
 * size, notifies the preference listener and shows the restart dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

import java.util.HashSet;

import flipboard.gui.dialog.FLAlertDialog;

class ServerSelectDialogListener implements DialogInterface.OnClickListener {

    final SettingsSectionFragment settingsActivity;
    final String[] serverUrls;
    final String currentUrl;
    /**
     * Saved whole as server_base_urls, with its size stored beside it under server_base_urls_size.
     */
    final HashSet serverUrlSet;

    ServerSelectDialogListener(SettingsSectionFragment settingsActivity, String[] serverUrls, String currentUrl,
                               HashSet serverUrlSet) {
        this.settingsActivity = settingsActivity;
        this.serverUrls = serverUrls;
        this.currentUrl = currentUrl;
        this.serverUrlSet = serverUrlSet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Change the base url if the user selected a new one
        FLAlertDialog alertDialog = (FLAlertDialog) dialog;
        // The index comes from the FLAlertDialog, not from the which argument, so the dialog must
        // be an FLAlertDialog whose list follows the order of serverUrls.
        String newServerBaseUrl = serverUrls[alertDialog.getSelectedIndex()];
        // Picking the current URL again saves nothing and asks for no restart.
        if (!newServerBaseUrl.equals(currentUrl)) {
            settingsActivity.preferences.edit()
                    .putString("server_baseurl", newServerBaseUrl)
                    .putStringSet("server_base_urls", serverUrlSet)
                    .putInt("server_base_urls_size", serverUrlSet.size())
                    .apply();
            // Called by hand because the preference write above does not notify the screen's
            // listener.
            settingsActivity.preferenceChangeListener.onPreferenceChange(settingsActivity.findPreference("server_baseurl"), newServerBaseUrl);
            settingsActivity.showRestartDialog();
        }
    }
}
