/*
 * Turns the media player's buffering start and end notices into Buffering and Buffered events on
 * the video view's state subject; other info codes are ignored.
 */
package flipboard.gui;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {
    final FLFlippableVideoView view;

    InfoListener(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            view.stateSubject.post(new FLFlippableVideoView.PlaybackStateEvent(FLFlippableVideoView.PlaybackState.Buffering));
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            view.stateSubject.post(new FLFlippableVideoView.PlaybackStateEvent(FLFlippableVideoView.PlaybackState.Buffered));
        }
        // Returning false reports the info as not handled.
        return false;
    }
}
