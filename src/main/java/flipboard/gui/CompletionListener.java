/*
 * Ends a video's playback in FLFlippableVideoView: restarts from zero when looping, else marks it
 * completed and posts a Completed event.
 */
package flipboard.gui;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final FLFlippableVideoView view;

    CompletionListener(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Counted on each completion, looping or not.
        view.loopCount++;
        if (view.looping) {
            mp.seekTo(0);
            mp.start();
        } else {
            view.playerState = 5; // completed
            view.stateSubject.post(new FLFlippableVideoView.PlaybackStateEvent(FLFlippableVideoView.PlaybackState.Completed));
        }
    }
}
