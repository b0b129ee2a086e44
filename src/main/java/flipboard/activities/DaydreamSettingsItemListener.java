/*
 * Stores the daydream fetch policy picked from a list dialog, saves its name under
 * daydream_fetch_items, refreshes the settings list and dismisses the dialog.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.BaseDialogListener;

class DaydreamSettingsItemListener extends BaseDialogListener {

    final FlipboardDreamSettings settings;

    DaydreamSettingsItemListener(FlipboardDreamSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(DialogFragment dialog, int which) {
        // The dialog's rows must follow FetchPolicy.values() order; an index past the end throws
        // ArrayIndexOutOfBoundsException.
        settings.fetchPolicy = FlipboardDreamSettings.FetchPolicy.values()[which];
        settings.preferences.edit().putString("daydream_fetch_items", settings.fetchPolicy.name()).apply();
        settings.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
