/*
 * Marks the video view prepared once the media player is ready, posts a Prepared event, and starts
 * playback only when autoplay is on and the page is active.
 */
package flipboard.gui;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final FLFlippableVideoView view;

    PreparedListener(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.playerState = 2; // prepared
        view.stateSubject.post(new FLFlippableVideoView.PlaybackStateEvent(FLFlippableVideoView.PlaybackState.Prepared));
        if (view.autoPlay && view.pageActive) {
            view.play();
        }
    }
}
