/*
 * Opens the fragment's ad unit selection dialog again whenever the dialog this listener is
 * attached to is dismissed.
 */
package flipboard.activities;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final SettingsSectionFragment owner;

	DialogDismissListener(SettingsSectionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.showDfpAdUnitDialog();
	}
}
