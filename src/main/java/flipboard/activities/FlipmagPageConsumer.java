package flipboard.activities;

import flipboard.app.flip.AppEvents;
import io.reactivex.functions.Consumer;

/** Once the flipmag pager rests on a page: the ads learn the page, and an ad page is put in when one is due. */
class FlipmagPageConsumer implements Consumer<AppEvents.FlipEvent> {
    final DetailActivity activity;

    FlipmagPageConsumer(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(AppEvents.FlipEvent ev) {
        if (ev.type == AppEvents.FlipEventType.FLIPS_IDLE && activity.pager != null) {
            activity.updateAds(activity.pager.getWidth(), false);
            activity.tryInsertAdPage();
        }
    }
}
