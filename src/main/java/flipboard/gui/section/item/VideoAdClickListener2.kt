/*
 * On click, saves the playback position on the ad view. It then logs the ad click with the item's
 * click value, the tracking URLs from its vast data and its flint ad. Finally it passes the
 * click-through URL to MetricsTracker.handleAdClick with the view's activity and section. A null
 * feedItem sends nulls in its place.
 */
package flipboard.gui.section.item

import android.view.View
import app.mediacontrol.getClickThroughUrl
import app.mediacontrol.getClickTrackingUrls
import flipboard.service.MetricsTracker
import flipboard.util.activity

class VideoAdClickListener2 internal constructor(private val videoAdView: VideoAdItemView) : View.OnClickListener {

    override fun onClick(v: View?) {
        val videoView = videoAdView.videoView
        // remember the playback position, or -1 while the duration is unknown
        videoAdView.bufferingPercent = if (videoView.duration <= 0) -1 else videoView.currentPosition

        MetricsTracker.logAdClick(
                videoAdView.feedItem?.clickValue,
                getClickTrackingUrls(videoAdView.feedItem?.vast),
                videoAdView.feedItem?.flintAd,
                false)

        MetricsTracker.handleAdClick(videoAdView.activity, videoAdView.section, videoAdView.feedItem?.flintAd,
                getClickThroughUrl(videoAdView.feedItem?.vast))
    }
}
