/*
 * Resets the saved app version to the fragment's plain app version, whichever button was pressed.
 */
package flipboard.activities;

import android.content.DialogInterface;

class ResetServerClickListener implements DialogInterface.OnClickListener {

    final SettingsSectionFragment owner;

    ResetServerClickListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.saveAppVersion(SettingsSectionFragment.appVersion);
    }

}
