/*
 * Final step of OptionalImageNotification's chain: it sets the holder's bitmap as the large icon
 * (an empty holder means none) and builds a notification whose expanded view shows the full text.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import app.resources.R;
import app.rx.ValueHolder;

/**
 * If there is a value bitmap it includes it in the notification, otherwise it does not.
 */
class ValueBitmapNotificationBuilder implements io.reactivex.functions.Function<ValueHolder<Bitmap>, Notification> {
	final OptionalImageNotification owner;
	final NotificationCompat.Builder builder;
	final PendingIntent intent;
	final Context context;

	ValueBitmapNotificationBuilder(OptionalImageNotification owner, NotificationCompat.Builder builder, PendingIntent intent, Context context) {
		this.owner = owner;
		this.builder = builder;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public Notification apply(ValueHolder<Bitmap> holder) {
		NotificationCompat.Builder builder = this.builder;
		builder.setContentIntent(intent);
		builder.setSmallIcon(R.drawable.flipboard_status_bar);
		builder.setColor(ContextCompat.getColor(context, R.color.brand_red));

		builder.setLargeIcon(holder.getValue());

		// Seconds to milliseconds: a timestamp of 1500000000 gives 1500000000000, and zero or a
		// negative value uses the current time.
		long time = owner.timestamp > 0 ? owner.timestamp * 1000L : System.currentTimeMillis();
		builder.setWhen(time);
		builder.setContentTitle(owner.title);
		builder.setContentText(owner.text);

		// BigTextStyle attaches itself to the builder when constructed, so the collapsed one-line
		// text expands to the whole of owner.text.
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
		style.bigText(owner.text);

		// The text is used for ticker display
		builder.setTicker(owner.text);


		// Cancel automatically on touch
		Notification notification = builder.build();
		// setAutoCancel isn't called on this builder, so this flag is what removes the
		// notification on tap.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
}
