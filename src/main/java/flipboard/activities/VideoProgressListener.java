/*
 * Progress callback that forwards each playback progress value, along with the activity's feed
 * item, ad metrics, timer, VAST tracking events and fired-quartile state, to
 * VideoAdMetricsTracker.trackQuartile.
 */
package flipboard.activities;

import app.mediacontrol.VastUtils;
import flipboard.gui.AspectVideoView;
import flipboard.gui.board.VideoAdMetricsTracker;

class VideoProgressListener implements AspectVideoView.ProgressCallback {
    final VideoActivity activity;

    VideoProgressListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override // flipboard.gui.AspectVideoView.ProgressCallback
    public void onProgress(int progress) {
        VideoAdMetricsTracker.trackQuartile(this.activity.feedItem, progress, this.activity.adMetricValues, this.activity.adTimer, 1.0F, this.activity, VastUtils.getTrackingEvents(this.activity.vast), this.activity.quartilesFired, true, this.activity.adEnabled, false);
    }
}
