/*
 * Whenever the watched dialog is dismissed, for any reason, reopens the owning fragment's server
 * settings dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {

    final SettingsSectionFragment owner;

    DialogDismissListener2(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.showServerDialog();
    }
}
