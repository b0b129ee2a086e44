/*
 * Marks FLFlippableVideoView's player as failed and posts an Error playback event.
 */
package flipboard.gui;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {
    final FLFlippableVideoView view;

    ErrorListener(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        view.playerState = -1; // error
        view.stateSubject.post(new FLFlippableVideoView.PlaybackStateEvent(FLFlippableVideoView.PlaybackState.Error));
        // Returning true tells MediaPlayer the error was handled, so no completion callback
        // follows.
        return true;
    }
}
