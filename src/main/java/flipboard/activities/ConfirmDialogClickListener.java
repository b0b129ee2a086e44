/*
 * Handles a button press on a settings dialog. Only the button whose index equals cancelIndex
 * dismisses the dialog and opens the add-unit dialog.
 */
package flipboard.activities;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	final int cancelIndex;
	final SettingsSectionFragment owner;

	ConfirmDialogClickListener(SettingsSectionFragment owner, int cancelIndex) {
		this.owner = owner;
		this.cancelIndex = cancelIndex;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Presses on any other button do nothing in this listener.
		if (which == cancelIndex) {
			dialog.dismiss();
			owner.showAddDfpUnitDialog();
		}
	}
}
