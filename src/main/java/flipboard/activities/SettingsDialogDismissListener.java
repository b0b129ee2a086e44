/*
 * Dismiss listener that reopens the ad server dialog whenever the dialog it is attached to closes,
 * however it was dismissed.
 */
package flipboard.activities;

import android.content.DialogInterface;

class SettingsDialogDismissListener implements DialogInterface.OnDismissListener {
    final SettingsSectionFragment owner;

    SettingsDialogDismissListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dlg) {
        this.owner.showAdServerDialog();
    }
}
