/*
 * Click handler that, when the video carries an ad, treats the tap as an ad click: it logs the
 * click with the VAST click tracking URLs, then opens the ad's click-through.
 */
package flipboard.activities;

import android.view.View;

import app.mediacontrol.VastUtils;
import flipboard.service.MetricsTracker;

class VideoShareClickListener implements View.OnClickListener {
    final VideoActivity activity;

    VideoShareClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.activity.ad != null) {
            // The playback position is saved before the click is handled; without an ad the tap
            // does nothing at all.
            this.activity.savedPosition = this.activity.videoView.getCurrentPosition();
            MetricsTracker.logAdClick(this.activity.ad.click_value, VastUtils.getClickTrackingUrls(this.activity.vast), this.activity.ad, this.activity.adEnabled);
            VideoActivity videoActivity = this.activity;
            MetricsTracker.handleAdClick(videoActivity, videoActivity.section, this.activity.ad, VastUtils.getClickThroughUrl(this.activity.vast));
        }
    }
}
