/*
 * Forwards each video size the media player reports to the flippable video view, which then
 * recomputes its transform.
 */
package flipboard.gui;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    final FLFlippableVideoView view;

    VideoSizeListener(FLFlippableVideoView view) {
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        view.setVideoSize(width, height);
        // A width or height of zero is still stored but triggers no transform.
        if (view.shouldTransform && width > 0 && height > 0) {
            view.updateTransform();
        }
    }
}
