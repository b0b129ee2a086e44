/*
 * Dialog button handler that removes the "order_override" preference from the settings fragment's
 * preferences, then has the fragment refresh that entry, whichever button was pressed.
 */
package flipboard.activities;

import android.content.DialogInterface;

class OrderOverrideResetListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment owner;

    OrderOverrideResetListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dlg, int which) {
        this.owner.preferences.edit().remove("order_override").apply();
        this.owner.refreshPreference("order_override");
    }
}
