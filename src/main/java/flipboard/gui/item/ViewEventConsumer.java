/*
 * Relays activity lifecycle events to one image item view: a stop reports it viewed, a start
 * reports it displayed and resets its start time, and other events are ignored.
 */
package flipboard.gui.item;

import android.os.SystemClock;

import app.util.ActivityCounter;

class ViewEventConsumer implements io.reactivex.functions.Consumer<ActivityCounter.ActivityEvent> {
    final DetailImageItemView itemView;

    ViewEventConsumer(DetailImageItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void accept(ActivityCounter.ActivityEvent activityEvent) {
        if (activityEvent instanceof ActivityCounter.ActivityEvent.Stopped) {
            itemView.reportViewed();
        } else if (activityEvent instanceof ActivityCounter.ActivityEvent.Started) {
            itemView.reportDisplay();
            // Uses the monotonic elapsed clock, which wall-clock changes do not affect.
            itemView.startTime = SystemClock.elapsedRealtime();
        }
    }

}
