package flipboard.activities;

import flipboard.app.flip.AppEvents;
import io.reactivex.functions.Predicate;

/** Lets through the flip events of the detail screen's own pager. */
class FlipPagerErrorHandler implements Predicate<AppEvents.FlipEvent> {
    final DetailActivity activity;

    FlipPagerErrorHandler(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean test(AppEvents.FlipEvent ev) {
        return this.activity.pager != null && ev.id == this.activity.pager.pagerId;
    }
}
