/*
 * Builds a text notification that may carry a large icon. With an image URL, it loads a 300x300
 * center-cropped bitmap; without one, it uses an empty holder. Either way,
 * ValueBitmapNotificationBuilder turns the holder into the notification.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import app.rx.ValueHolder;
import flipboard.util.ImageManager;

import java.util.concurrent.TimeUnit;

/**
 * Builds a notification that may contain an image, but will appear anyway if there is an error
 * downloading the image.
 */
public class OptionalImageNotification extends BaseNotification {

	String title;
	final String text;
	private final String url;
	private final String imageUrl;
	/**
	 * Seconds since the epoch; zero or less means the time of building.
	 */
	final long timestamp;
	private final Bundle usage;

	public OptionalImageNotification(int id, String title, String text, String url, String imageUrl, long timestamp, Bundle usage) {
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
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

		io.reactivex.Observable<ValueHolder<Bitmap>> loader;
		if (imageUrl != null) {
			ImageManager.ImageRequestBuilder imageBuilder = ImageManager.createRequestBuilder(context);
			ImageManager.ImageRequest request = imageBuilder.load(imageUrl);
			request.centerCropScale();
			// Load errors and the 30-second timeout go to the inherited imageErrorHandler, so the
			// notification is still built when the image fails.
			loader = request.
					bitmap(300, 300).
					timeout(30L, TimeUnit.SECONDS).
					onErrorReturn(imageErrorHandler).
					map(new BitmapToValueMapper(this));
		} else {
			loader = io.reactivex.Observable.just(new ValueHolder<Bitmap>(null));
		}

		return loader.map(new ValueBitmapNotificationBuilder(this, builder, intent, context));
	}
}
