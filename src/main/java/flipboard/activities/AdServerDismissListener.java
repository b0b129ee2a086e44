/*
 * Handles a button in a settings dialog: when which is 0, it closes that dialog and asks the
 * owning fragment for the add-HTTP-server dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

class AdServerDismissListener implements DialogInterface.OnClickListener {

    final SettingsSectionFragment owner;

    AdServerDismissListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            dialog.dismiss();
            owner.showAddHttpServerDialog();
        }
    }
}
