/*
 * Rx predicate that passes only flip events from the detail activity's own pager whose type is
 * idle flips or flip-will-complete.
 */
package flipboard.activities;

import io.reactivex.functions.Predicate;
import flipboard.app.flip.AppEvents;

class DetailFlipFilter implements Predicate<AppEvents.FlipEvent> {
    final DetailActivity activity;

    DetailFlipFilter(DetailActivity activity) {
        this.activity = activity;
    }

    @Override // io.reactivex.functions.Predicate
    public boolean test(AppEvents.FlipEvent ev) {
        // A null pager rejects every event, so nothing passes until the pager exists.
        return this.activity.pager != null && ev.id == this.activity.pager.pagerId && (ev.type == AppEvents.FlipEventType.FLIPS_IDLE || ev.type == AppEvents.FlipEventType.FLIP_WILL_COMPLETE);
    }
}
