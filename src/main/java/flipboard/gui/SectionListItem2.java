package flipboard.gui;

import app.util.ActivityCounter;
import io.reactivex.functions.Consumer;

/** Pauses the video view when the app's last activity stops. */
class SectionListItem2 implements Consumer<ActivityCounter.ActivityEvent> {
    final FLFlippableVideoView view;

    SectionListItem2(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public void accept(ActivityCounter.ActivityEvent event) {
        if (event instanceof ActivityCounter.ActivityEvent.Stopped) {
            view.pause();
        }
    }
}
