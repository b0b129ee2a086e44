/*
 * Broadcast receiver for the settings activity: an "fl_settings_change" action reopens the initial
 * fragment from the intent, and any other action behaves as a back press.
 */
package flipboard.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingsBroadcastReceiver extends BroadcastReceiver {
    final SettingsActivity activity;

    SettingsBroadcastReceiver(SettingsActivity activity2) {
        this.activity = activity2;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal lets a null action fall through to the back-press branch
        // without throwing.
        if ("fl_settings_change".equals(intent.getAction())) {
            this.activity.showInitialFragment(intent);
        } else {
            this.activity.onBackPressed();
        }
    }
}
