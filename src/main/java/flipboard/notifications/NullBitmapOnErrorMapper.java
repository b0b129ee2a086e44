package flipboard.notifications;

import android.graphics.Bitmap;

/**
 * Replaces an image loading error with a null bitmap.
 */
final class NullBitmapOnErrorMapper implements e.b.d.f_2<Throwable, Bitmap> {
	@Override
	public Bitmap apply(Throwable throwable) {
		return null;
	}
}
