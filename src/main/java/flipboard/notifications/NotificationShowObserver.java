/*
 * Receives a built notification and posts it under the owner's id. On API 26 and up, it first
 * creates the requested channel if it is missing; it then posts, reporting failures to the crash
 * reporter rather than rethrowing them. A null notification is ignored.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import app.resources.R;
import app.rx.ImageSubscriber;
import flipboard.util.CrashReporter;

/**
 * Called when a notification is ready to show.
 */
class NotificationShowObserver extends ImageSubscriber<Notification> {

	final BaseNotification owner;
	final Context context;
	final String channelId;

	NotificationShowObserver(BaseNotification owner, Context context, String channelId) {
		this.owner = owner;
		this.context = context;
		this.channelId = channelId;
	}

	@Override
	public void onNext(Notification notification) {
		if (notification != null) {
			NotificationManager notificationManager = (NotificationManager)
					context.getSystemService(Context.NOTIFICATION_SERVICE);

			if (Build.VERSION.SDK_INT >= 26) {
				if (notificationManager != null) {
					NotificationChannel existingChannel = notificationManager
							.getNotificationChannel(channelId);
					// Only a missing channel is created; an existing one keeps the settings it was
					// created with.
					if (existingChannel == null) {
						NotificationChannel newChannel;
						// breaking_news gets high importance and its own name, while every other
						// channel id gets low importance and is named after the app.
						if (channelId.equals("breaking_news")) {
							String breakingNewsChannelName = context.getString(R.string.notification_channel_breaking_news);
							newChannel = new NotificationChannel(channelId, breakingNewsChannelName,
									NotificationManager.IMPORTANCE_HIGH);
						} else {
							String defaultChannelName = context.getString(R.string.flipboard_app_title);
							newChannel = new NotificationChannel(channelId, defaultChannelName,
									NotificationManager.IMPORTANCE_LOW);
						}
						newChannel.enableLights(true);
						newChannel.setLightColor(ContextCompat.getColor(context, R.color.brand_red));
						notificationManager.createNotificationChannel(newChannel);
					}
				} else {
					CrashReporter.reportException(
							new RuntimeException("NotificationManager was null trying to show a notification with channel"), null);
				}
			}

			// With a null manager nothing is posted, and only API 26 and up reports that case.
			if (notificationManager != null) {
				try {
					// Posting with an id that is already showing replaces that notification.
					notificationManager.notify(owner.id, notification);
				} catch (SecurityException e) {
					/* Log these and continue. */
					CrashReporter.reportException(new RuntimeException(e), notification.toString());
				} catch (Exception e) {
					// Other failures are reported with the notification's class and string for
					// context.
					CrashReporter.reportException(new RuntimeException(e),
							"notification class: " + notification.getClass().getSimpleName() + ", " + notification.toString());
				}
			}
		}
	}
}
