package flipboard.activities;

import flipboard.app.flip.AppEvents;
import io.reactivex.functions.Consumer;

/** Counts the flips of the flipmag pager for the item_viewed event; a completed flip means the item was read. */
class FlipPagerLoadConsumer implements Consumer<AppEvents.FlipEvent> {
    final DetailActivity activity;

    FlipPagerLoadConsumer(DetailActivity activity) {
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
