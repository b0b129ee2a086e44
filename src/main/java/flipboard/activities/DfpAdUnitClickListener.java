/*
 * Applies the ad unit picked in a selection dialog as the override preference, then notifies the
 * fragment's change listener. Picking the current unit does nothing, and picking the noneIndex
 * entry clears the override.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.gui.dialog.FLAlertDialog;

class DfpAdUnitClickListener implements DialogInterface.OnClickListener {
	final String[] units;
	final String currentUnitId;
	final int noneIndex;
	final SettingsSectionFragment owner;

	DfpAdUnitClickListener(SettingsSectionFragment owner, String[] units, String currentUnitId, int noneIndex) {
		this.owner = owner;
		this.units = units;
		this.currentUnitId = currentUnitId;
		this.noneIndex = noneIndex;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// Override the default ad unit
		int which = ((FLAlertDialog) dialogInterface).getSelectedIndex();
		// The index comes from the dialog's selected item, not from the which argument, so it must
		// be a valid index into units.
		String allocatedUnitId = units[which];
		if (allocatedUnitId.equals(currentUnitId)) {
			return;
		}
		// The none entry stores a null override but reports an empty string to the listener.
		if (which == noneIndex) {
			owner.preferences.edit().putString("dfp_ad_unit_id_override", null).apply();
			allocatedUnitId = "";
		} else {
			owner.preferences.edit().putString("dfp_ad_unit_id_override", allocatedUnitId).apply();
		}
		// Writing through the editor does not go through Preference.callChangeListener, so the
		// listener is invoked directly with the new value.
		owner.preferenceChangeListener.onPreferenceChange(owner.findPreference("dfp_ad_unit_id_override"), allocatedUnitId);
	}
}
