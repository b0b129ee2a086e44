/*
 * Dismisses the notification whose id the intent carries, after first initializing the app core so
 * that NotificationDisplay runs against an initialized app.
 */
package flipboard.notifications;

import android.content.Context;
import android.content.Intent;

import flipboard.app.CoreInitializer;

/**
 * Clears a notification on the main thread, after initializing the app core.
 */
class ClearNotificationRunnable implements Runnable {
	final ClearNotificationReceiver receiver;
	final Context context;
	final Intent intent;

	ClearNotificationRunnable(ClearNotificationReceiver receiver, Context context, Intent intent) {
		this.receiver = receiver;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void run() {
		CoreInitializer.initialize(context);
		// A missing extra yields -1, which is still passed to dismiss.
		int id = intent.getIntExtra("extra_clear_id", -1);
		NotificationDisplay.dismiss(context, id);
	}
}
