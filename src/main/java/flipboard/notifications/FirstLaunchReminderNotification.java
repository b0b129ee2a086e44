/*
 * Builds a fixed reminder, always with id 4, that reopens the first-launch flow on its first page.
 * It has a bundled big picture and brand styling, and is emitted as a single-item observable.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import app.resources.R;
import flipboard.util.ActivityNavigator;

public class FirstLaunchReminderNotification extends BaseNotification {
	public FirstLaunchReminderNotification() {
		super(4);
	}

	@Override
	protected io.reactivex.Observable<Notification> build(Context context, String channelId) {

		String text = context.getResources().getString(R.string.first_launch_reminder_message);
		String title = context.getResources().getString(R.string.first_launch_reminder_title);

		Intent intent = ActivityNavigator.buildFirstLaunchIntent(context);
		intent.putExtra("extra_first_launch_start_page", 1);
		intent.putExtra("extra_from_reminder_notification", true);
		intent.putExtra("extra_notification_id", getId());
		// Using the id as the request code keeps this PendingIntent separate from others, and
		// FLAG_CANCEL_CURRENT swaps in the current extras if one already exists.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
		builder.setContentIntent(pendingIntent);
		builder.setSmallIcon(R.drawable.flipboard_status_bar);
		builder.setColor(ContextCompat.getColor(context, R.color.brand_red));
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setAutoCancel(true);
		// White light blinking 800 ms on and 1200 ms off, where the device supports it.
		builder.setLights(0xFFFFFFFF, 800, 1200);

		// Constructing the style with the builder attaches it, so it must be set up before
		// builder.build() for the picture and summary to appear.
		NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle(builder);
		style.bigPicture(BitmapFactory.decodeResource(context.getResources(), R.drawable.first_launch_reminder));
		style.setSummaryText(text);

		// The text is used for ticker display
		builder.setTicker(text);


		// Cancel automatically on touch
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		return io.reactivex.Observable.just(notification);
	}
}
