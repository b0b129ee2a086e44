/*
 * Final step of the multi-row chain: it fills the shared builder with the title, tap intent, icon
 * and every row, then builds a notification that cancels itself on tap.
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
 * Builds a notification for multiple rows
 */
class MultiRowNotificationBuilder implements io.reactivex.functions.Function<ValueHolder<Bitmap>, Notification> {
	final MultiRowNotification owner;
	final NotificationCompat.Builder builder;
	final PendingIntent intent;
	final Context context;

	MultiRowNotificationBuilder(MultiRowNotification owner, NotificationCompat.Builder builder, PendingIntent intent, Context context) {
		this.owner = owner;
		this.builder = builder;
		this.intent = intent;
		this.context = context;
	}

	@Override
	public Notification apply(ValueHolder<Bitmap> iconHolder) {
		NotificationCompat.Builder builtCompat = builder;

		// The owner's text is the title, and the content line is the app name.
		builtCompat.setContentTitle(owner.text);

		builtCompat.setContentIntent(intent);
		builtCompat.setContentText(context.getString(R.string.flipboard_app_title));

		// We use the last row for the ticker
		builtCompat.setTicker(owner.rows[owner.rows.length - 1]);

		builtCompat.setSmallIcon(R.drawable.flipboard_status_bar);
		builtCompat.setColor(ContextCompat.getColor(context, R.color.brand_red));

		// A null holder value, which happens when no icon URL was given, leaves the notification
		// without a large icon.
		builtCompat.setLargeIcon(iconHolder.getValue());

		// Build the expanded notification, with the specified rows
		NotificationCompat.InboxStyle richTextStyle = new NotificationCompat.InboxStyle();

		// Each row becomes one inbox line, in order; rows {a, b, c} show three lines, with c as
		// the ticker.
		for (String row : owner.rows) {
			richTextStyle.addLine(row);
		}
		// setStyle is needed because this InboxStyle was created without the builder.
		builder.setStyle(richTextStyle);

		// Cancel automatically on touch
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		return notification;
	}
}
