/*
 * Wraps each loaded bitmap in a ValueHolder, so OptionalImageNotification's image path emits the
 * same holder type as its no-image path.
 */
package flipboard.notifications;

import android.graphics.Bitmap;

import app.rx.ValueHolder;

/**
 * Wraps the bitmap in a value holder.
 */
class BitmapToValueMapper implements io.reactivex.functions.Function<Bitmap, ValueHolder<Bitmap>> {
	final OptionalImageNotification owner;

	BitmapToValueMapper(OptionalImageNotification owner) {
		this.owner = owner;
	}

	@Override
	public ValueHolder<Bitmap> apply(Bitmap bitmap) {
		return new ValueHolder<Bitmap>(bitmap);
	}
}
