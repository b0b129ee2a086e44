/*
 * Renders a laid-out package view into an RGB_565 bitmap of its measured size, saves the bitmap
 * for sharing and returns the saved Uri.
 */
package flipboard.sharepackages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import flipboard.activities.FlipboardActivity;
import io.reactivex.functions.Function;

final class ViewToUriFunction implements Function<PackageArticleView, Uri> {
	final FlipboardActivity activity;

	ViewToUriFunction(FlipboardActivity activity) {
		this.activity = activity;
	}

	@Override
	public Uri apply(PackageArticleView packageView) {
		Bitmap b = Bitmap.createBitmap(packageView.getMeasuredWidth(), packageView.getMeasuredHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(b);
		packageView.draw(c);
		Uri uri = ShareActions.saveBitmapForShare(b, activity);
		// The bitmap is recycled right after saving, so saveBitmapForShare must be finished with
		// its pixels when it returns.
		b.recycle();
		return uri;
	}
}
