package flipboard.activities;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

class ImageZoomFinishListener implements ImageViewTouch.c_2 {
	final DetailActivity activity;

	ImageZoomFinishListener(DetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void a() {
		activity.finish();
	}
}
