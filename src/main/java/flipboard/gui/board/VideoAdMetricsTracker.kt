/*
 * Reports video ad playback events to metrics, tracking URLs, the VAST session and analytics.
 * trackQuartile turns a playback percentage into quartile indices 0 to 4. It fires each quartile
 * not yet marked in the caller's firedQuartileMetrics array and marks it there, so repeated calls
 * do not fire it twice. The other methods each log one metric and, where given, the matching URLs
 * or session call. Every method is synchronized on the object, so calls from different threads run
 * one at a time.
 */
package flipboard.gui.board

import android.content.Context
import app.mediacontrol.OmidManager
import app.mediacontrol.VideoAdSession
import flipboard.model.Ad
import flipboard.model.AdMetricValues
import flipboard.model.FeedItem
import flipboard.model.Tracking
import flipboard.service.MetricsTracker
import flipboard.service.FlipboardManager
import flipboard.util.reportException

object VideoAdMetricsTracker {

	private fun fireUrls(list: List<String>?) {
		if (list != null) {
			MetricsTracker.trackUrls(list)
		}
	}

	@Synchronized
	@JvmStatic
	@JvmOverloads
	fun trackQuartile(adItem: FeedItem? = null, position: Int, adMetricValues: AdMetricValues?, vastSession: VideoAdSession? = null, audioLevel: Float = 0F, context: Context? = null, trackingUrls: List<Tracking>?, firedQuartileMetrics: BooleanArray, customLogger: Boolean, adWasTappedOnLoadingScreen: Boolean, shouldUsePersistentSessionData: Boolean = false) {
		// Percentages outside 0..100 are reported and ignored. This keeps position / 25 within
		// 0..4, so firedQuartileMetrics needs at least five entries.
		if (position < 0 || position > 100) {
			reportException(IllegalStateException("Position percentage is wrong $position"))
			return
		}
		val list = ArrayList<Int>()
		// Walks down from the reached quartile and stops at the first one already fired,
		// collecting pending quartiles in descending order. Example: position 60 gives i = 2, and
		// with only index 0 fired the list becomes [2, 1]. If index 1 were already fired, the list
		// would be just [2], even with index 0 unfired.
		var i = position / 25
		while (i >= 0
						&& !firedQuartileMetrics[i]) {
			list.add(i)
			i--
		}
		for (index in list) {
			// Without metric values nothing is marked as fired, so the same quartiles stay pending
			// for the next call.
			if (adMetricValues == null)
				continue
			// log the metric
			firedQuartileMetrics[index] = true
			MetricsTracker.logAdMetricWithFlag(adMetricValues.getImpressionForPosition(index), null, false, customLogger, adWasTappedOnLoadingScreen)

			// fire the tracking urls
			if (trackingUrls != null) {
				// Each quartile fires the URLs of the first Tracking entry that has them, posts
				// its session or external action as a task, and logs a playback_percent analytics
				// event.
				when (index) {
					0 -> {
						fireUrls(trackingUrls.firstOrNull {
							it.start != null
						}?.start)

						// Device volume is read only when a context is given; otherwise 0 is
						// passed on.
						val volume = if (context != null) OmidManager.getDeviceVolume(context) else 0F
						FlipboardManager.instance().postTask(TvVideoAdCompleteEvent(volume, index, adMetricValues, firedQuartileMetrics, customLogger, adWasTappedOnLoadingScreen, trackingUrls, context, vastSession, audioLevel, adItem, shouldUsePersistentSessionData))

						// For a flint ad, the impression is logged with the ad's own impression
						// URLs plus the feed item's VAST Impression URLs. The start action is
						// posted after that.
						val trackWithFlintUrls = { ad: Ad ->
							val urlsForLogImpression = ArrayList<String>()
							ad.impression_tracking_urls?.let {
								urlsForLogImpression.addAll(it)
							}
							adItem?.vast?.ad?.Impression?.let {
								urlsForLogImpression.addAll(it)
							}
							MetricsTracker.logImpression(ad.impressionValue, MetricsTracker.AdEventType.IMPRESSION, urlsForLogImpression, adWasTappedOnLoadingScreen, ad)
							FlipboardManager.instance().postTask(ExternalStartNextAction(index, adMetricValues, firedQuartileMetrics, customLogger, adWasTappedOnLoadingScreen, trackingUrls, context, vastSession, audioLevel, adItem, shouldUsePersistentSessionData))
						}

						adItem?.flintAd?.let { trackWithFlintUrls(it) }

						if (shouldUsePersistentSessionData) {
							FlipboardManager.instance().firebaseAnalytics2.logEvent("see_persistent_video_ad", null)
						}

						FlipboardManager.instance().firebaseAnalytics2.logEvent("playback_percent_0", null)
					}
					1 -> {
						fireUrls(trackingUrls.firstOrNull {
							it.firstQuartile != null
						}?.firstQuartile)

						FlipboardManager.instance().postTask(ExternalFirstQuartileAction(index, adMetricValues, firedQuartileMetrics, customLogger, adWasTappedOnLoadingScreen, trackingUrls, context, vastSession, audioLevel, adItem, shouldUsePersistentSessionData))
						FlipboardManager.instance().firebaseAnalytics2.logEvent("playback_percent_25", null)
					}
					2 -> {
						fireUrls(trackingUrls.firstOrNull {
							it.midpoint != null
						}?.midpoint)

						FlipboardManager.instance().postTask(ExternalMidpointAction(index, adMetricValues, firedQuartileMetrics, customLogger, adWasTappedOnLoadingScreen, trackingUrls, context, vastSession, audioLevel, adItem, shouldUsePersistentSessionData))
						FlipboardManager.instance().firebaseAnalytics2.logEvent("playback_percent_50", null)
					}
					3 -> {
						fireUrls(trackingUrls.firstOrNull {
							it.thirdQuartile != null
						}?.thirdQuartile)

						// Posted as a task, and it does nothing when vastSession is null.
						FlipboardManager.instance().postTask {
							vastSession?.thirdQuartile()
						}
						FlipboardManager.instance().firebaseAnalytics2.logEvent("playback_percent_75", null)
					}
					4 -> {
						fireUrls(trackingUrls.firstOrNull {
							it.complete != null
						}?.complete)

						FlipboardManager.instance().postTask { vastSession?.complete() }
						FlipboardManager.instance().firebaseAnalytics2.logEvent("playback_percent_100", null)

						if (shouldUsePersistentSessionData) {
							FlipboardManager.instance().firebaseAnalytics2.logEvent("persistent_video_ad_completed", null)
						}
					}
				}
			}
		}
	}

	/**
	 * Logs the pause metric and fires the pause URLs of the first Tracking entry that has any.
	 */
	@Synchronized
	@JvmStatic
	fun trackPause(adMetricValues: AdMetricValues?, fritzAd: Ad?, trackingUrls: List<Tracking>?, customLogger: Boolean) {
		MetricsTracker.logAdMetric(adMetricValues?.pause, fritzAd, true, customLogger)
		fireUrls(trackingUrls?.firstOrNull {
			it.pause != null
		}?.pause)
	}

	/**
	 * Logs only the rewind metric; no tracking URLs are fired.
	 */
	@Synchronized
	@JvmStatic
	fun trackRewind(adMetricValues: AdMetricValues?, fritzAd: Ad?, customLogger: Boolean) {
		MetricsTracker.logAdMetric(adMetricValues?.rewind, fritzAd, true, customLogger)
	}

	@Synchronized
	@JvmOverloads
	fun trackFullscreen(adMetricValues: AdMetricValues?, fritzAd: Ad?, vastSession: VideoAdSession? = null, trackingUrls: List<Tracking>? = null, customLogger: Boolean) {
		MetricsTracker.logAdMetric(adMetricValues?.tap_to_expand, fritzAd, true, customLogger)

		vastSession?.expand()

		fireUrls(trackingUrls?.firstOrNull {
			it.fullscreen != null
		}?.fullscreen)
	}
}
