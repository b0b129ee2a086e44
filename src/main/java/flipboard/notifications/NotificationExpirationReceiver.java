/*
 * Receives the expiration alarm set by DelayedNotification and, after initializing the app core,
 * cancels the notification it names; a missing or negative id is ignored.
 */
package flipboard.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import flipboard.app.CoreInitializer;

public class NotificationExpirationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		CoreInitializer.initialize(context);
		int id = intent.getIntExtra("extra_notification_id", -1);
		if (id >= 0) {
			BaseNotification.cancel2(context, id);
		}
	}
}
