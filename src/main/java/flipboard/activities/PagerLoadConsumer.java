package flipboard.activities;

import flipboard.app.flip.AppEvents;
import io.reactivex.functions.Consumer;

/** Counts the flips of the detail pager for the item_viewed event; a completed flip means the item was read. */
class PagerLoadConsumer implements Consumer<AppEvents.FlipEvent> {
    final DetailActivity activity;

    PagerLoadConsumer(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(AppEvents.FlipEvent ev) {
        if (ev.type == AppEvents.FlipEventType.FLIP_WILL_COMPLETE) {
            activity.flipCount++;
            activity.success = true;
        }
    }
}
