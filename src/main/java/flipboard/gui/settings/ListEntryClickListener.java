/*
 * Handles a tap in FLListPreference's choice dialog by storing the tapped entry value, subject to
 * the change listener.
 */
package flipboard.gui.settings;

import android.content.DialogInterface;

class ListEntryClickListener implements DialogInterface.OnClickListener {
    final FLListPreference preference;
    final CharSequence[] entries;

    ListEntryClickListener(FLListPreference fLListPreference, CharSequence[] charSequenceArr) {
        this.preference = fLListPreference;
        this.entries = charSequenceArr;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int clickedIndex = which;
        // Negative which values, used for dialog buttons, are ignored; with values "a" and "b",
        // which 1 stores "b" unless a change listener returns false.
        if (clickedIndex >= 0 && this.entries != null) {
            String value = this.entries[clickedIndex].toString();
            if (this.preference.getOnPreferenceChangeListener() == null || this.preference.getOnPreferenceChangeListener().onPreferenceChange(this.preference, value)) {
                this.preference.setValue(value);
            }
        }
    }
}
