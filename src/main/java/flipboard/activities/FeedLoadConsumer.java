package flipboard.activities;

import io.reactivex.functions.Consumer;

/** Logs the entry into the item the pager shows at {@link #index}. */
class FeedLoadConsumer implements Consumer<Object> {
    final DetailActivity activity;
    final int index;

    FeedLoadConsumer(DetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void accept(Object ignored) {
        DetailActivity.logItemEnter(activity.currentItem, activity.section, activity.navFrom, null);
    }
}
