/*
 * Forwards a cancelled dialog to its ProgressState host, so cancelling the dialog runs
 * host.cancel().
 */
package flipboard.service;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {
	final ProgressState host;

	DialogCancelListener2(ProgressState host) {
		this.host = host;
	}

	public void onCancel(DialogInterface dialog) {
		host.cancel();
	}
}
