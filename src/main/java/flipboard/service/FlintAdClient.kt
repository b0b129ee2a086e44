package flipboard.service

import flipboard.model.FlintObject
import io.reactivex.Observable
import json.store.JsonHelper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The ad server ("flint"): ad queries for a section's pages and the impression, click and metric reports of the ads
 * it served. The server is the developer setting "adserver_baseurl" (the settings' ad server picker) when set.
 */
object FlintAdClient {
    private val network: FlintNetwork by lazy {
        val configured = FlipboardManager.instance.prefs.getString("adserver_baseurl", null)
        val baseUrl = configured?.takeIf { okhttp3.HttpUrl.parse(it) != null } ?: flipboard.activities.SettingsSectionFragment.defaultAdServerUrl()
        Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(FlipboardManager.instance.networkManager.client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(JsonHelper.getGson()))
            .build()
            .create(FlintNetwork::class.java)
    }

    /**
     * Asks for the ads of a section's page, passing along the impression of the ad shown before (if any).
     * [refresh]: the ads placed so far are cleared; [autoplayVideo]: the feed can play video ads by itself;
     * [ngl]: the ads are for the scrolling feed (not the paginated one).
     */
    @JvmStatic
    fun requestAds(sectionId: String?, partnerId: String?, topicFeedIds: List<String>?, pageIndex: Int,
                   impressionValue: String?, impressionEvent: String?, impressionTimestamp: Long?,
                   pagesSinceLastAd: Int?, subscriptionStatus: String?, rootTopic: String?, refresh: Boolean?,
                   autoplayVideo: Boolean, ngl: Boolean): Observable<FlintObject> =
        network.adQuery(sectionId, partnerId, topicFeedIds, pageIndex, null, null, impressionValue, impressionEvent,
            impressionTimestamp, pagesSinceLastAd, subscriptionStatus, null, null, rootTopic,
            if (MetricsTracker.isAdFrequencyCapDisabled()) true else null, refresh, if (autoplayVideo) "true" else null,
            null, null, ngl)

    /** Reports that an ad was shown (or skipped, or not placed): [eventKey] is the [MetricsTracker.AdEventType] key. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun logImpression(impressionValue: String, eventKey: String?, timestamp: Long, appboy: Boolean): Observable<FlintObject> =
        network.adImpression(impressionValue, eventKey, timestamp, null)

    /** Reports an ad metric (video quartiles, carousel pages seen, ...); nothing is sent unless [reportToFlint]. */
    @JvmStatic
    fun logMetric(metric: String, duration: Long, timestamp: Long, numUniquesDisplayed: Int?, numEngagements: Int?,
                  expandMode: Int?, reportToFlint: Boolean): Observable<FlintObject> =
        if (reportToFlint) network.adMetric(metric, duration, timestamp, numUniquesDisplayed, numEngagements, expandMode, null)
        else Observable.empty()

    /** Reports a click on an ad; nothing is sent unless [reportToFlint]. */
    @JvmStatic
    fun logClick(clickValue: String, timestamp: Long, reportToFlint: Boolean): Observable<FlintObject> =
        if (reportToFlint) network.adClick(clickValue, timestamp, null) else Observable.empty()
}
