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
class ValueBitmapNotificationBuilder implements e.b.d.f_2<ValueHolder<Bitmap>, Notification> {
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
		builder.a(intent);
		builder.e(R.drawable.flipboard_status_bar);
		builder.b(ContextCompat.a(context, R.color.brand_red));

		builder.a(holder.getValue());

		long time = owner.timestamp > 0 ? owner.timestamp * 1000L : System.currentTimeMillis();
		builder.a(time);
		builder.c(owner.title);
		builder.b(owner.text);

		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
		style.a(owner.text);

		// The text is used for ticker display
		builder.e(owner.text);


		// Cancel automatically on touch
		Notification notification = builder.a();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		return notification;
	}
}
