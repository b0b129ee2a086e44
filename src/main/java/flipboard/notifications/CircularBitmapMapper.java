/*
 * Turns a loaded notification avatar into a round-cornered copy for the multi-row notification
 * chain, and wraps the result in a ValueHolder, whether it is the original or the rounded copy.
 */
package flipboard.notifications;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import app.rx.ValueHolder;

/**
 * Shaping the icon for rounded avatar.
 */
class CircularBitmapMapper implements io.reactivex.functions.Function<Bitmap, ValueHolder<Bitmap>> {
	final NotificationImageLoader owner;

	CircularBitmapMapper(NotificationImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public ValueHolder<Bitmap> apply(Bitmap loadedBitmap) {

		// A null bitmap or API 19 and lower pass through unchanged. Radii of half the width and
		// half the height give a circle for square input (128x128 uses 64 and 64), while a 100x60
		// bitmap becomes an ellipse.
		if (loadedBitmap != null && Build.VERSION.SDK_INT > 19) {
			Bitmap circularBitmap = Bitmap.createBitmap(loadedBitmap.getWidth(),
					loadedBitmap.getHeight(), loadedBitmap.getConfig());
			Canvas c = new Canvas(circularBitmap);
			Paint paint = new Paint();
			BitmapShader shader = new BitmapShader(loadedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			c.drawRoundRect(new RectF(c.getClipBounds()), circularBitmap.getWidth() / 2, circularBitmap.getHeight() / 2,
					paint);
			loadedBitmap = circularBitmap;
		}
		return new ValueHolder<Bitmap>(loadedBitmap);
	}
}
