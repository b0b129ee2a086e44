package flipboard.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardUrlHandler;
import flipboard.util.Logger;

/**
 * Notification classes.  Build constructs an observable that will generate a notification
 * when it is subscribed to; prepare adds the delete intent and the network transformer to it,
 * and show subscribes to it and posts the resulting notification.
 */
public abstract class BaseNotification {

	public static int idBase = 10000;

	public static final Logger log = Logger.getLogger("notification");

	protected static final io.reactivex.functions.Function<Throwable, ? extends Bitmap> imageErrorHandler = new NullBitmapOnErrorMapper();

	int id;
	PendingIntent deleteIntent;

	public BaseNotification(int id) {
		this.id = id;
	}

	public void setDeleteIntent(PendingIntent intent) {
		this.deleteIntent = intent;
	}

	/**
	 * Prepares an observable to be constructed and displayed when it is subscribed to.  Returns
	 * an observable of notification, not a subscription.
	 */
	public io.reactivex.Observable<Notification> prepare(Context context, String ChannelID) {
		return build(context, ChannelID)
				.map(new DeleteIntentAssigner(this))
				.compose(FlipboardManager.getInstance().getNetworkManager2().<Notification>requestTransformer("Notification images"));
	}

	/**
	 * Prepares the notification and initiates it by subscribing.
	 *
	 * @param context - the app/activity context
	 */
	public void show(Context context, String ChannelID) {
		NotificationShowObserver subscriber = new NotificationShowObserver(this, context, ChannelID);
		prepare(context, ChannelID).subscribe(subscriber);
	}


	public int getId() {
		return id;
	}

	/**
	 * Cancels the notification with the given id.
	 */
	public static void cancel2(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationId);
	}


	protected abstract io.reactivex.Observable<Notification> build(Context context, String ChannelID);

	protected PendingIntent createPendingIntent(Context context, String url, Bundle usage) {
		Intent urlHandlerIntent = new Intent(context, FlipboardUrlHandler.class);
		urlHandlerIntent.putExtra("extra_notification_usage", usage);
		urlHandlerIntent.putExtra("extra_notification_id", id);
		if (url != null) {
			urlHandlerIntent.setData(Uri.parse(url));
		}

		// Create an intent for the TOC activity that sits below the URL intent
		Intent parentIntent = new Intent(context, flipboard.gui.board.HomeCarouselActivity.class);
		parentIntent.putExtra("flipboard_nav_from", "push_notification");

		// Wrap both intents in a task stack and save it into a pending intent
		PendingIntent intent = TaskStackBuilder.create(context)
				.addNextIntent(parentIntent)
				.addNextIntent(urlHandlerIntent)
				.getPendingIntent(id, PendingIntent.FLAG_CANCEL_CURRENT);
		return intent;
	}
}
