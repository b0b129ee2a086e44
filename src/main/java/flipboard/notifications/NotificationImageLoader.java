package flipboard.notifications;

import android.content.Context;
import android.graphics.Bitmap;

import app.rx.ValueHolder;
import flipboard.util.ImageManager;

import java.util.concurrent.TimeUnit;

/**
 * Loads an image and produces a bitmap.
 */
class NotificationImageLoader implements e.b.d.f_2<ValueHolder<String>, e.b.p<ValueHolder<Bitmap>>> {
	final MultiRowNotification owner;
	final Context context;

	NotificationImageLoader(MultiRowNotification owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public e.b.p<ValueHolder<Bitmap>> apply(ValueHolder<String> holder) {
		String iconUrl = holder.getValue();
		if (null != iconUrl) {
			int width = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
			int height = context.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height);

			ImageManager.ImageRequestBuilder imageBuilder = ImageManager.createRequestBuilder(context);
			imageBuilder.applyIconOptions();
			ImageManager.ImageRequest request = imageBuilder.load(iconUrl);
			request.centerCrop();
			e.b.p<Bitmap> observable = request.
					loadBitmap(width, height).
					f(30L, TimeUnit.SECONDS).
					f(new ImageErrorFallback(this));
			return observable.d(new CircularBitmapMapper(this));
		}
		return e.b.p.b(new ValueHolder<Bitmap>(null));
	}
}
