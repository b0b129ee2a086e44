/*
 * Applies the data-reduce mode picked in a settings dialog. The chosen row index sets a mode
 * string on the network manager, and then the preference row is refreshed. The host activity is
 * then closed with RESULT_OK if the fragment has a pending click.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.DialogInterface;

import flipboard.service.FlipboardManager;

class DataReduceDialogListener implements DialogInterface.OnClickListener {

    final SettingsSectionFragment settingsActivity;

    DataReduceDialogListener(SettingsSectionFragment settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rows 0 to 3 map in order to enabled, ondemand_video_only, ondemand and disabled; any
        // other index changes no mode but still refreshes the row.
        switch (which) {
            case 0:
                FlipboardManager.getInstance().getNetworkManager2().setDataReduceMode("enabled");
                break;
            case 1:
                FlipboardManager.getInstance().getNetworkManager2().setDataReduceMode("ondemand_video_only");
                break;
            case 2:
                FlipboardManager.getInstance().getNetworkManager2().setDataReduceMode("ondemand");
                break;
            case 3:
                FlipboardManager.getInstance().getNetworkManager2().setDataReduceMode("disabled");
                break;
        }
        settingsActivity.refreshPreference("pref_reduce_data");

        if (settingsActivity.pendingClick) {
            settingsActivity.host.setResult(Activity.RESULT_OK);
            settingsActivity.host.finish();
        }
    }
}
