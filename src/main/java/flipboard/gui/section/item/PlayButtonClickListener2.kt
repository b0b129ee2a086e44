/*
 * Opens a video ad in fullscreen from its inline view when the network is connected, and otherwise
 * shows a short network-unavailable toast. Before launching it pauses inline playback and stores
 * the position to resume from in bufferingPercent. The launcher's result callback writes back the
 * fired-impression flags and the seek position, so inline playback can pick up where fullscreen
 * stopped. Fullscreen impression and completion tracking then starts through VideoAdMetricsTracker
 * with the item's VAST tracking events.
 */
package flipboard.gui.section.item

import android.view.View
import android.widget.Toast
import app.resources.StringIds
import flipboard.gui.board.VideoAdMetricsTracker
import flipboard.service.FlipboardManager
import app.mediacontrol.getTrackingEvents
import flipboard.util.VideoLauncher
import flipboard.util.activity

internal class PlayButtonClickListener2(private val view: VideoAdItemView): View.OnClickListener {

    override fun onClick(v: View?) {
        if (FlipboardManager.instance.networkManager2.isConnected) {
            view.videoView.pause()
            val duration = view.videoView.duration
            // Less than 500 ms left counts as finished: duration 30000 and position 29700 leave
            // 300, so -1 is stored and fullscreen gets no seek position.
            val atEnd = (duration - view.videoView.currentPosition) < 500
            //save time to launch fullscreen so we can seek to the correct position
            view.bufferingPercent = if (duration <= 0 || atEnd) -1 else view.videoView.currentPosition
            val activity = view.activity
            VideoLauncher.launchVideoWithTransition(activity, view, view.feedItem, view.videoUrl, view.videoInfo?.metric_values,
                    view.isVertical, view.bufferingPercent, view.loadedFlags, view.section) { intent ->
                intent?.extras?.let {
                    it.getBooleanArray("video_fired_imp")?.let {
                        view.loadedFlags = it
                    }
                    // Bundle.getInt gives 0 when the key is absent, and VideoStateListener seeks
                    // only on positive values, so a missing value causes no seek.
                    view.bufferingPercent = it.getInt("vast_seek_to")
                }
            }
            //start tracking the impression and completion
            val adMetricValues = view.feedItem?.adMetricValues
            val ad = view.feedItem?.flintAd
            VideoAdMetricsTracker.trackFullscreen(adMetricValues, ad, view.verificationSession, getTrackingEvents(view.feedItem?.vast), false)
        } else {
            Toast.makeText(view.context, StringIds.network_not_available, Toast.LENGTH_SHORT).show()
        }
    }
}
