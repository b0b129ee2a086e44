package flipboard.activities;

import android.content.Context;

import flipboard.app.flip.FlipPagerView;

/** The pager that shows a flipmag detail view set on the detail screen after it was created. */
class FlipmagPager extends FlipPagerView {
    final DetailActivity activity;

    FlipmagPager(Context context, DetailActivity activity, boolean pullToRefresh) {
        super(context);
        this.activity = activity;
        this.shouldHaveFlipToRefresh = pullToRefresh;
    }
}
