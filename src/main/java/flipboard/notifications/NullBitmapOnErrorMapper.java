package flipboard.notifications;

import android.graphics.Bitmap;

/**
 * Replaces an image loading error with a null bitmap.
 */
final class NullBitmapOnErrorMapper implements io.reactivex.functions.Function<Throwable, Bitmap> {
	@Override
	public Bitmap apply(Throwable throwable) {
		return null;
	}
}
