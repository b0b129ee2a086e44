/*
 * A runnable, built with the ad's playback and tracking values, that reports the first quartile of
 * a video ad to its viewability session when run.
 */
package flipboard.gui.board

import android.content.Context
import app.mediacontrol.VideoAdSession
import flipboard.model.AdMetricValues
import flipboard.model.FeedItem
import flipboard.model.Tracking

/** The video ad reached its first quartile: tells the viewability session. */
internal class ExternalFirstQuartileAction(
    private val index: Int,
    private val adMetricValues: AdMetricValues,
    private val firedQuartileMetrics: BooleanArray,
    private val customLogger: Boolean,
    private val adWasTappedOnLoadingScreen: Boolean,
    private val trackingUrls: List<Tracking>,
    private val context: Context?,
    private val vastSession: VideoAdSession?,
    private val audioLevel: Float,
    private val adItem: FeedItem?,
    private val shouldUsePersistentSessionData: Boolean
) : Runnable {
    override fun run() {
        // The session is optional; when it is null, running this does nothing at all.
        vastSession?.firstQuartile()
    }
}
