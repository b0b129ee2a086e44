/*
 * Builds a notification around a remote picture. It always loads imageUrl at 768x380 and handles
 * errors and a 30-second timeout with the inherited imageErrorHandler; NotificationBitmapBuilder
 * then adds the big picture only when a bitmap arrives.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import flipboard.util.ImageManager;

import java.util.concurrent.TimeUnit;

/**
 * Initialized with a remote image.
 */
public class RemoteImageNotification extends BaseNotification {

	String title;

	final String text;
	private final String url;
	private final String imageUrl;
	/**
	 * Seconds since the epoch; zero or less makes the builder use the current time.
	 */
	final long timestamp;
	private final Bundle usage;

	public RemoteImageNotification(int id, String title, String text, String url, String imageUrl, long timestamp, Bundle usage) {
		super(id);
		this.title = title;
		this.text = text;
		this.url = url;
		this.imageUrl = imageUrl;
		this.timestamp = timestamp;
		this.usage = usage;
	}

	@Override
	protected io.reactivex.Observable<Notification> build(final Context context, String channelId) {
		final PendingIntent intent = createPendingIntent(context, url, this.usage);
		// The builder is created here and filled in later, inside the map step, once the image
		// load finishes.
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

		return ImageManager.createRequestBuilder(context).
				load(imageUrl).
				bitmap(768, 380).
				timeout(30L, TimeUnit.SECONDS).
				onErrorReturn(imageErrorHandler).
				map(new NotificationBitmapBuilder(this, builder, intent, context));
	}
}
