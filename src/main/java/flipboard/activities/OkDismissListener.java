/*
 * Like the HTTP variant, reacts only when which is 0: it closes the dialog and opens the
 * fragment's add-HTTPS-server dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

class OkDismissListener implements DialogInterface.OnClickListener {

    final SettingsSectionFragment owner;

    OkDismissListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            dialog.dismiss();
            owner.showAddHttpsServerDialog();
        }
    }
}
