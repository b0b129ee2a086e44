/*
 * Last step of RemoteImageNotification's chain: it takes the loaded bitmap and fills the builder
 * with the intent, branding, time, title and text, then builds a notification that cancels itself
 * on tap.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import app.resources.R;

/**
 * Creates a notification once the image loads.
 */
class NotificationBitmapBuilder implements io.reactivex.functions.Function<Bitmap, Notification> {
	final RemoteImageNotification owner;
	final NotificationCompat.Builder builder;
	final PendingIntent intent;
	final Context context;

	NotificationBitmapBuilder(RemoteImageNotification owner, NotificationCompat.Builder builder, PendingIntent intent, Context context) {
		this.owner = owner;
		this.builder = builder;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public Notification apply(Bitmap bitmap) {
		builder.setContentIntent(intent);
		builder.setSmallIcon(R.drawable.flipboard_status_bar);
		builder.setColor(ContextCompat.getColor(context, R.color.brand_red));
		// timestamp is in seconds, so 1500000000 becomes 1500000000000 ms; zero or a negative
		// value uses the current time.
		long time = owner.timestamp > 0 ? owner.timestamp * 1000L : System.currentTimeMillis();
		builder.setWhen(time);
		builder.setContentTitle(owner.title);
		builder.setContentText(owner.text);

		// Without a bitmap, no expanded picture is set and the notification stays text-only.
		if (bitmap != null) {
			// The style attaches itself to the builder when constructed.
			NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
			style.bigPicture(bitmap);
			style.setSummaryText(owner.text);
		}

		// The text is used for ticker display
		builder.setTicker(owner.text);


		// Cancel automatically on touch
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
}
