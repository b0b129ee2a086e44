/*
 * Buffering callback that tells the video ad timer buffering is finished once the reported
 * percentage reaches 100; lower values, or a null timer, change nothing.
 */
package flipboard.activities;

import flipboard.gui.AspectVideoView;

class VideoBufferListener implements AspectVideoView.BufferingCallback {
    final VideoActivity activity;

    VideoBufferListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override // flipboard.gui.AspectVideoView.BufferingCallback
    public void onBufferingUpdate(int percent) {
        if (percent >= 100 && this.activity.adTimer != null) {
            this.activity.adTimer.bufferFinish();
        }
    }
}
