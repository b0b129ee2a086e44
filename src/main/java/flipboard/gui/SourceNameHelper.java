package flipboard.gui;

import io.reactivex.functions.Consumer;

/** Reports the playback position to the video view's duration callback on each progress tick. */
class SourceNameHelper implements Consumer<Long> {
    final FLFlippableVideoView view;

    SourceNameHelper(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public void accept(Long tick) {
        FLFlippableVideoView.DurationCallback callback = view.durationCallback;
        if (callback != null) {
            callback.onDurationUpdate(view.getCurrentPosition());
        }
    }
}
