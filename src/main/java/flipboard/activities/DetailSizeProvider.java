package flipboard.activities;

import android.graphics.Point;

import flipboard.service.MetricsTracker;

/** The size ads are chosen for: the pager's once it is laid out, else the screen's. */
class DetailSizeProvider implements MetricsTracker.ScreenSizeProvider {
    final DetailActivity activity;

    DetailSizeProvider(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Point getSize() {
        Point size = new Point();
        if (activity.pager != null && activity.pager.getWidth() > 0) {
            size.set(activity.pager.getWidth(), activity.pager.getHeight());
        } else {
            activity.getWindowManager().getDefaultDisplay().getSize(size);
        }
        return size;
    }
}
