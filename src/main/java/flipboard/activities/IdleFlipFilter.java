/*
 * An RxJava predicate that passes only flip events whose type is FLIPS_IDLE, dropping every other
 * flip event.
 */
package flipboard.activities;

import io.reactivex.functions.Predicate;
import flipboard.app.flip.AppEvents;

class IdleFlipFilter implements Predicate<AppEvents.FlipEvent> {
    final DetailActivity activity;

    IdleFlipFilter(DetailActivity activity) {
        this.activity = activity;
    }

    @Override // io.reactivex.functions.Predicate
    public boolean test(AppEvents.FlipEvent ev) {
        // Any other type returns false, and a null event throws NullPointerException when its type
        // is read.
        return ev.type == AppEvents.FlipEventType.FLIPS_IDLE;
    }
}
