/*
 * Dialog button handler that deletes the "ad_override" preference from the settings fragment's
 * preferences and then has the fragment refresh that entry, whichever button was pressed.
 */
package flipboard.activities;

import android.content.DialogInterface;

class AdOverrideResetListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment owner;

    AdOverrideResetListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dlg, int which) {
        this.owner.preferences.edit().remove("ad_override").apply();
        this.owner.refreshPreference("ad_override");
    }
}
