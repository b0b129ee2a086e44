/*
 * Wraps another notification, delegating building to it under its id. Showing also sets an alarm
 * at the given wall-clock time, which fires NotificationExpirationReceiver to cancel that id.
 */
package flipboard.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import flipboard.service.FlipboardManager;

/**
 * Wraps another BaseNotification, shows it and schedules its cancellation at the given time.
 */
public class DelayedNotification extends BaseNotification {
	private final BaseNotification wrapped;
	private final long expireAtMillis;

	public DelayedNotification(BaseNotification wrapped, long expireAtMillis) {
		super(wrapped.getId());
		this.wrapped = wrapped;
		this.expireAtMillis = expireAtMillis;
	}

	@Override
	protected io.reactivex.Observable<Notification> build(Context context, String channelId) {
		return wrapped.build(context, channelId);
	}

	@Override
	public void show(Context context, String channelId) {
		super.show(context, channelId);

		// schedule the expiration receiver to run at the given time
		Intent deeplinkIntent = new Intent(FlipboardManager.getInstance().getAppContext(),
				NotificationExpirationReceiver.class);
		deeplinkIntent.putExtra("extra_notification_id", getId()); // for subsequent cancellation
		// Request code 0 and a single receiver target give every instance the same PendingIntent,
		// because extras don't count toward equality, so a newer schedule replaces any earlier
		// pending expiration.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(FlipboardManager.getInstance().getAppContext(),
				0, deeplinkIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) FlipboardManager.getInstance().getAppContext()
				.getSystemService(Context.ALARM_SERVICE);
		// RTC reads expireAtMillis as epoch milliseconds of wall-clock time and won't wake a
		// sleeping device.
		alarmManager.set(AlarmManager.RTC, expireAtMillis, pendingIntent);
	}
}
