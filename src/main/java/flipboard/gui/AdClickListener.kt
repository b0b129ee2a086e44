/*
 * Handles a tap on a persistent video ad by starting the ad's playback controller, opening the
 * video fullscreen with the holder's ad item, URL, metric values, playback position and
 * already-fired quartile metrics, and then recording a fullscreen metric event for the same ad.
 */
package flipboard.gui

import android.view.View
import android.widget.FrameLayout
import flipboard.gui.board.VideoAdMetricsTracker
import flipboard.util.VideoLauncher
import flipboard.util.activity
import app.mediacontrol.getTrackingEvents

class AdClickListener(private val container: FrameLayout, internal val holder: PersistentVideoAdView) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Because startPlayback runs first, the playbackPosition read for the launch arguments
        // reflects the controller's state after that call.
        holder.videoAdController.startPlayback()
        VideoLauncher.launchVideoWithTransition(
                container.activity, container, holder.adItem,
                holder.videoUrl,
                holder.adItem.adMetricValues,
                false, holder.videoAdController.playbackPosition.toInt(), holder.firedQuartileMetrics,
                holder.section, VideoAdResultHandler(this@AdClickListener))

        VideoAdMetricsTracker.trackFullscreen(holder.adItem.adMetricValues,
                holder.adItem.flintAd, holder.viewabilityTracker, getTrackingEvents(holder.adItem.vast),
                false)
    }
}
