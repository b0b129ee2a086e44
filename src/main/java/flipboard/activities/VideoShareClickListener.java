package flipboard.activities;

import android.view.View;

import app.mediacontrol.VastUtils;
import flipboard.service.AdManager;

class VideoShareClickListener implements View.OnClickListener {
    final VideoActivity activity;

    VideoShareClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (this.activity.ad != null) {
            this.activity.savedPosition = this.activity.videoView.getCurrentPosition();
            AdManager.logAdClick(this.activity.feedItem.getClickValue(), VastUtils.getClickTrackingUrls(this.activity.vast), this.activity.ad, this.activity.adEnabled);
            VideoActivity videoActivity = this.activity;
            AdManager.handleAdClick(videoActivity, videoActivity.section, this.activity.ad, VastUtils.getClickThroughUrl(this.activity.vast));
        }
    }
}
