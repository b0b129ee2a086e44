/*
 * Rx consumer that, for each flip event it receives, asks the detail activity to try inserting an
 * ad page; the event's contents are ignored.
 */
package flipboard.activities;

import io.reactivex.functions.Consumer;
import flipboard.app.flip.AppEvents;

class DetailPageRefreshConsumer implements Consumer<AppEvents.FlipEvent> {
    final DetailActivity activity;

    DetailPageRefreshConsumer(DetailActivity activity) {
        this.activity = activity;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(AppEvents.FlipEvent t) {
        this.activity.tryInsertAdPage();
    }
}
