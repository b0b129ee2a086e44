/*
 * Media controller bridge for the video activity: playback queries and commands go straight to the
 * activity's video view, while pause, start and backward scrubbing also drive ad bookkeeping.
 * Pause and start keep the ad timer, when present, in step with playback, and each reports the
 * matching ad metric.
 */
package flipboard.activities;

import app.mediacontrol.MediaController2;
import app.mediacontrol.VastUtils;
import flipboard.gui.board.VideoAdMetricsTracker;
import flipboard.service.MetricsTracker;

class VideoPlayerControls implements MediaController2.MediaPlayerControl {
    final VideoActivity activity;

    VideoPlayerControls(VideoActivity activity) {
        this.activity = activity;
    }

    @Override // app.mediacontrol.MediaController2.MediaPlayerControl
    public void onScrubBackward() {
        // Only the rewind metric is sent here; moving the playback position is left to seekTo.
        VideoAdMetricsTracker.trackRewind(this.activity.adMetricValues, this.activity.ad, this.activity.adEnabled);
    }

    @Override // app.mediacontrol.MediaController2.MediaPlayerControl
    public int getBufferPercentage() {
        return this.activity.videoView.getBufferPercentage();
    }

    @Override // app.mediacontrol.MediaController2.MediaPlayerControl
    public int getCurrentPosition() {
        return this.activity.videoView.getCurrentPosition();
    }

    @Override // app.mediacontrol.MediaController2.MediaPlayerControl
    public int getDuration() {
        return this.activity.videoView.getDuration();
    }

    @Override // app.mediacontrol.MediaController2.MediaPlayerControl
    public boolean isPlaying() {
        return this.activity.videoView.isPlaying();
    }

    @Override // app.mediacontrol.MediaController2.MediaPlayerControl
    public void pause() {
        this.activity.videoView.pause();
        // adTimer may be null, so it is checked before the ad is paused.
        if (this.activity.adTimer != null) {
            this.activity.adTimer.pauseAd();
        }
        // The pause metric is sent even when adTimer is null, using the tracking events taken from
        // the activity's vast.
        VideoAdMetricsTracker.trackPause(this.activity.adMetricValues, this.activity.ad, VastUtils.getTrackingEvents(this.activity.vast), this.activity.adEnabled);
    }

    @Override // app.mediacontrol.MediaController2.MediaPlayerControl
    public void seekTo(int pos) {
        this.activity.videoView.seekTo(pos);
    }

    @Override // app.mediacontrol.MediaController2.MediaPlayerControl
    public void start() {
        this.activity.videoView.start();
        if (this.activity.adTimer != null) {
            this.activity.adTimer.resumeAd();
        }
        // The resume metric is logged only when ad metric values exist; playback itself starts
        // regardless.
        if (this.activity.adMetricValues != null) {
            MetricsTracker.logAdMetric(this.activity.adMetricValues.getResume(), this.activity.ad, true, this.activity.adEnabled);
        }
    }
}
