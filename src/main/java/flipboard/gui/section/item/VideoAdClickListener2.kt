package flipboard.gui.section.item

import android.view.View
import app.mediacontrol.VastUtils
import flipboard.service.AdManager
import flipboard.util.getActivity

class VideoAdClickListener2 internal constructor(private val videoAdView: VideoAdItemView) : View.OnClickListener {

    override fun onClick(v: View?) {
        val videoView = videoAdView.videoViewOf
        // remember the playback position, or -1 while the duration is unknown
        videoAdView.bufferingPercent = if (videoView.duration <= 0) -1 else videoView.currentPosition

        AdManager.logAdClick(
                videoAdView.feedItem?.clickValue, VastUtils
                .getClickTrackingUrls(videoAdView.feedItem?.vast),
                videoAdView.feedItem?.flintAd,
                false)

        AdManager.handleAdClick(videoAdView.getActivity(), videoAdView.section, videoAdView.feedItem?.flintAd, VastUtils
                .getClickThroughUrl(videoAdView.feedItem?.vast))
    }
}
