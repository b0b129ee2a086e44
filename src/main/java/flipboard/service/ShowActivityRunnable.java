/*
 * Runnable that, when run, opens the notifications screen from the given activity with the given
 * title.
 */
package flipboard.service;

import android.app.Activity;

import flipboard.util.ActivityNavigator;

final class ShowActivityRunnable implements Runnable {
	final Activity activity;
	final String title;

	ShowActivityRunnable(Activity activity, String title) {
		this.activity = activity;
		this.title = title;
	}

	public void run() {
		ActivityNavigator.openNotifications(activity, title);
	}
}
