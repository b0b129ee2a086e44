/*
 * Turns an optional icon URL into an observable of a bitmap holder for the multi-row chain. With a
 * URL, it loads a center-cropped bitmap at the platform's large-icon size and rounds it; without
 * one, it emits a single empty holder.
 */
package flipboard.notifications;

import android.content.Context;
import android.graphics.Bitmap;

import app.rx.ValueHolder;
import flipboard.util.ImageManager;

import java.util.concurrent.TimeUnit;

/**
 * Loads an image and produces a bitmap.
 */
class NotificationImageLoader implements io.reactivex.functions.Function<ValueHolder<String>, io.reactivex.Observable<ValueHolder<Bitmap>>> {
	final MultiRowNotification owner;
	final Context context;

	NotificationImageLoader(MultiRowNotification owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public io.reactivex.Observable<ValueHolder<Bitmap>> apply(ValueHolder<String> holder) {
		String iconUrl = holder.getValue();
		if (null != iconUrl) {
			int width = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
			int height = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);

			ImageManager.ImageRequestBuilder imageBuilder = ImageManager.createRequestBuilder(context);
			// ARGB_8888 keeps an alpha channel, which the rounded copy inherits so its corners can
			// be transparent.
			imageBuilder.argb8888();
			ImageManager.ImageRequest request = imageBuilder.load(iconUrl);
			request.centerCropScale();
			io.reactivex.Observable<Bitmap> observable = request.
					bitmap(width, height).
					timeout(30L, TimeUnit.SECONDS).
					onErrorReturn(new ImageErrorFallback(this));
			return observable.map(new CircularBitmapMapper(this));
		}
		return io.reactivex.Observable.just(new ValueHolder<Bitmap>(null));
	}
}
