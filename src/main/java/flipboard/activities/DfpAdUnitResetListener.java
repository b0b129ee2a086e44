package flipboard.activities;

import android.content.DialogInterface;

/** Drops the DFP ad unit override, so the default unit is used again. */
class DfpAdUnitResetListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment owner;

    DfpAdUnitResetListener(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        owner.preferences.edit().remove("dfp_ad_unit_id_override").apply();
        owner.preferenceChangeListener.onPreferenceChange(owner.findPreference("dfp_ad_unit_id_override"), "");
    }
}
