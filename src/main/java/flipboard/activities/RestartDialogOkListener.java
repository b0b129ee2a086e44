package flipboard.activities;

import android.content.DialogInterface;
import android.content.Intent;

/** Restarts the program's screens from the launch screen, so that settings read at start take effect. */
class RestartDialogOkListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment owner;

    RestartDialogOkListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = LaunchActivity.intentFor(owner.activity, "settings");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        owner.activity.startActivity(intent);
    }
}
