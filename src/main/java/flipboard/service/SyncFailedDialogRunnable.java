/*
 * Shows a sync-failed dialog with an OK button on the host's activity, but only while that
 * activity reports it is resumed. Otherwise the run does nothing, and no dialog is queued for
 * later.
 */
package flipboard.service;

import app.R;
import flipboard.gui.dialog.ListDialogFragment;

class SyncFailedDialogRunnable implements Runnable {
	final ProgressState host;

	SyncFailedDialogRunnable(ProgressState host) {
		this.host = host;
	}

	public void run() {
		if (host.activity.isResumed()) {
			ListDialogFragment dialogFragment = new ListDialogFragment();
			dialogFragment.setTitleRes(R.string.sync_failed);
			dialogFragment.setMessageRes(R.string.please_try_again_later);
			dialogFragment.setPositiveText(R.string.ok_button);
			dialogFragment.showForActivity(host.activity.getHostActivity(), "success");
		}
	}
}
