/*
 * Finishes the detail activity when a single tap on the zoomable image view is confirmed.
 */
package flipboard.activities;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

class ImageZoomFinishListener implements ImageViewTouch.OnImageViewTouchSingleTapListener {
	final DetailActivity activity;

	ImageZoomFinishListener(DetailActivity detailActivity) {
		this.activity = detailActivity;
	}

	@Override
	public void onSingleTapConfirmed() {
		activity.finish();
	}
}
