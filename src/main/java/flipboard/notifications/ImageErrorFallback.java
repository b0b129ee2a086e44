package flipboard.notifications;

import android.graphics.Bitmap;

/**
 * Returns a null bitmap when the image fails to load.
 */
class ImageErrorFallback implements io.reactivex.functions.Function<Throwable, Bitmap> {
	final NotificationImageLoader owner;

	ImageErrorFallback(NotificationImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public Bitmap apply(Throwable e) {
		return null;
	}
}
