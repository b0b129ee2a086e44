package flipboard.activities;

import android.content.Context;

import flipboard.app.flip.FlipPagerView;

/** The pager of the detail screen: the item's detail view, and the pages added after it. */
class DetailPager extends FlipPagerView {
    final DetailActivity activity;

    DetailPager(Context context, DetailActivity activity, boolean pullToRefresh) {
        super(context);
        this.activity = activity;
        this.shouldHaveFlipToRefresh = pullToRefresh;
    }
}
