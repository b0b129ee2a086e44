package flipboard.gui

import flipboard.gui.board.VideoAdMetricsTracker

/**
 * Follows the playback of a persistent video ad: moves its progress bar and reports the quartiles (25 %, 50 %,
 * 75 %, done) of the ad's metric values once each.
 */
internal class SeenAdTracker(private val view: PersistentVideoAdView) : VideoPlayerController.Callbacks {
    override fun onPlaybackStarted() {
        view.videoProgress = 0f
    }

    override fun onProgress(progress: Float, playTime: Long) {
        view.videoProgress = progress
        view.progressBar.progress = progress
        VideoAdMetricsTracker.trackQuartile(
            adItem = view.adItem,
            position = progress.toInt(),
            adMetricValues = view.adItem.adMetricValues,
            vastSession = view.viewabilityTracker,
            trackingUrls = null,
            firedQuartileMetrics = view.firedQuartileMetrics,
            customLogger = false,
            adWasTappedOnLoadingScreen = false
        )
    }

    override fun onSessionEnd(totalPlayTime: Long) {
    }
}
