/*
 * Applies the ad server picked in a settings list dialog. It reads the selected index from the
 * dialog into the options array. If the chosen entry differs from the current value, it writes the
 * base URL, the full URL set and the set's size in one edit, then notifies the preference listener
 * and shows a restart prompt.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.dialog.FLAlertDialog;

import java.util.HashSet;

class AdServerPickListener implements DialogInterface.OnClickListener {

    final SettingsSectionFragment owner;
    final String[] options;
    final String current;
    final HashSet urls;

    AdServerPickListener(SettingsSectionFragment owner, String[] options, String current, HashSet urls) {
        this.owner = owner;
        this.options = options;
        this.current = current;
        this.urls = urls;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FLAlertDialog dialogFragment = (FLAlertDialog) dialog;
        int clickedItem = dialogFragment.getSelectedIndex();
        String selectedOption = options[clickedItem];
        // Picking the value already in use writes nothing and shows no prompt.
        if (!selectedOption.equals(current)) {
            owner.preferences
                    .edit()
                    .putString("adserver_baseurl", selectedOption)
                    .putStringSet("ad_server_base_urls", urls)
                    .putInt("ad_server_base_urls_size", urls.size())
                    .apply();
            owner.preferenceChangeListener.onPreferenceChange(owner.findPreference("adserver_baseurl"), selectedOption);
            owner.showRestartDialog();
        }
    }

}
