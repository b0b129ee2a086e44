/*
 * Builds an inbox-style notification from a title and rows, optionally with a round icon. The icon
 * URL, possibly null, goes into a ValueHolder, NotificationImageLoader turns it into a bitmap
 * holder, and MultiRowNotificationBuilder fills in the notification.
 */
package flipboard.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import app.rx.ValueHolder;
import flipboard.service.CrashReportCallback;
import net.hockeyapp.android.ExceptionHandler;

/**
 * Builds a multi-row notification, which may include an icon.
 */
public class MultiRowNotification extends BaseNotification {

	final String text;
	final String[] rows;
	private final String url;
	private final String imageUrl;
	private final Bundle usage;

	public MultiRowNotification(int id, String url, String iconLocation, String text, String[] rows, Bundle usage) {
		super(id);
		// Rows must not be empty, because the builder uses the last row as the ticker.
		if (rows.length < 1) {
			throw new IllegalArgumentException("rows must contain at least one row");
		}
		this.url = url;
		this.imageUrl = iconLocation;
		this.text = text;
		this.rows = rows;
		this.usage = usage;
	}

	@Override
	protected io.reactivex.Observable<Notification> build(final Context context, String channelId) {
		// The no-icon constructor skips the row check, so empty rows are caught here: the error is
		// saved through the crash handler, and callers get null instead of an observable.
		if (rows.length < 1) {
			RuntimeException exception = new IllegalArgumentException("rows must contain at least one row");
			exception.fillInStackTrace();
			ExceptionHandler.saveException(exception, Thread.currentThread(), new CrashReportCallback());
			return null;
		}

		final PendingIntent intent = createPendingIntent(context, url, this.usage);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

		io.reactivex.Observable<ValueHolder<String>> iconLocationObservable = io.reactivex.Observable.just(new ValueHolder<String>(imageUrl));
		return iconLocationObservable.
				flatMap(new NotificationImageLoader(this, context)).
				map(new MultiRowNotificationBuilder(this, builder, intent, context));
	}

	/**
	 * Without an icon, the loader emits an empty holder and the notification has no large icon.
	 */
	public MultiRowNotification(int id, String url, String text, String[] rows, Bundle usage) {
		super(id);
		this.url = url;
		this.imageUrl = null;
		this.text = text;
		this.rows = rows;
		this.usage = usage;
	}
}
