package flipboard.sharepackages;

import android.graphics.Bitmap;
import android.view.View;

import app.rx.ImageSubscriber;

class ArticleImageLoadObserver extends ImageSubscriber<Bitmap> {
	final ArticlePackage articlePackage;

	ArticleImageLoadObserver(ArticlePackage articlePackage) {
		this.articlePackage = articlePackage;
	}

	@Override
	public void onError(Throwable e) {
		//If we fail to load the image for some reason, we'll fall back to a gray background.
		articlePackage.showFallbackStyle();
	}

	@Override
	public void onNext(Bitmap value) {
		articlePackage.backgroundImage.setBitmap(value);
		int uns = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		articlePackage.measure(uns, uns);
		articlePackage.layout(0, 0, articlePackage.getMeasuredWidth(),
				articlePackage.getMeasuredHeight());
		articlePackage.applyLayout();
	}
}
