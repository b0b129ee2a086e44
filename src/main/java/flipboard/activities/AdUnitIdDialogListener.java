package flipboard.activities;

import android.content.DialogInterface;

import java.util.HashSet;

import flipboard.gui.FLEditText;

/** Adds the DFP ad unit id typed in to the ones the ad unit dialog offers (it shows again when this one closes). */
class AdUnitIdDialogListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment owner;
    final FLEditText text;

    AdUnitIdDialogListener(SettingsSectionFragment owner, FLEditText text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String unitId = text.getText().toString().trim().replace(" ", "");
        if (unitId.isEmpty()) {
            return;
        }
        HashSet<String> unitIds = new HashSet<>(owner.preferences.getStringSet("dfp_ad_unit_id_set", new HashSet<String>()));
        unitIds.add(unitId);
        owner.preferences.edit().putStringSet("dfp_ad_unit_id_set", unitIds).apply();
    }
}
