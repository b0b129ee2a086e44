/*
 * Decides when a feed may show its next ad, fetches it and keeps the pacing state.
 * requestAdPlacement first checks its guards: foldable device, held back, a request in flight,
 * already past the index limit, or frequency cap reached. If an unplaced ad is held, it offers
 * that ad again. Otherwise it builds an ad stream, runs it through the mapper objects and hands
 * each loaded holder to tryToPlaceAd. The placed ads live in the TreeMap from getPlacedAds, keyed
 * by feed index, which this class reads, trims and whose web views it destroys. Call
 * advanceAdIndex after each placement, and resetPlacedAds or release when the feed starts over or
 * goes away.
 */
package flipboard.service

import android.content.Context
import app.experiments.FeatureFlags
import app.mediacontrol.BaseAdSession
import app.mediacontrol.FlagSet
import app.util.getString
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.gui.FloaterCoordinator
import flipboard.gui.board.destroyAdWebView
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker.AdEventType
import flipboard.service.MetricsTracker.AdPlacement
import flipboard.util.FlipUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.TreeMap

class AdPlacementManager(
    val persistentVideoEnabled: Boolean,
    private val frequencyCap: Int = -1,
    private val adQueryConfig: FlagSet,
    private val allowFirstSlotVideo: Boolean = false,
    private val getPlacedAds: () -> TreeMap<Int, AdPlacement>
) {

    /**
     * Ads placed since the last reset. It drives the frequency cap and the first-slot video check,
     * and it is the pacing index for DFP-only ads.
     */
    private var placedAdCount = 0
    /**
     * False holds back new requests. resetPlacedAds and markReadyToPlace set it back to true.
     */
    private var readyToPlace = true
    /**
     * Non-null while an ad request is set, which blocks a second request.
     */
    private var disposable: Disposable? = null
    /**
     * A loaded ad not yet placed. The next requestAdPlacement offers it again instead of fetching;
     * advanceAdIndex and discardUnseenAds drop it.
     */
    private var currentAdHolder: AdPlacement? = null
    /**
     * Flag arrays made on demand by getAdFlags and emptied on reset.
     */
    private val adFlagsByAd: MutableMap<Ad, BooleanArray> = HashMap()

    companion object {
        // A stored override of 1 forces this on and 2 forces it off. Any other value, or no value
        // (read as 0), falls back to the remote config setting.
        fun isDfpPersistentVideoAdEnabled(): Boolean {
            val prefs = SharedPrefsHolder.globalSharedPrefs
            val setting = Integer.parseInt(prefs.getString("override_enable_dfp_persistent_video_ad") ?: "0")
            val flagEnabled = when (setting) {
                1 -> true
                2 -> false
                else -> null
            }
            return flagEnabled ?: ConfigProvider.getConfigSetting().getEnableBriefingDfpPersistentVideoAds()
        }

        // Uses the same override scheme as the DFP check, but falls back to the feature flag.
        fun isPersistentVideoAdEnabled(): Boolean {
            val prefs = SharedPrefsHolder.globalSharedPrefs
            val setting = Integer.parseInt(prefs.getString("override_enable_persistent_video_ad") ?: "0")
            val flagEnabled = when (setting) {
                1 -> true
                2 -> false
                else -> null
            }
            return flagEnabled ?: FeatureFlags.isPersistentVideoAdsEnabled
        }

        // Stores the time checkPersistentVideoDue measures the timeout from.
        fun markPersistentVideoAdSeen() {
            val editor = SharedPrefsHolder.globalSharedPrefs.edit()
            editor.putLong("last_persistent_video_ad_seen", System.currentTimeMillis())
            editor.apply()
        }

        // With the timestamp gone, checkPersistentVideoDue reads 0, so the timeout counts as
        // passed.
        fun clearPersistentVideoAdSeen() {
            val editor = SharedPrefsHolder.globalSharedPrefs.edit()
            editor.remove("last_persistent_video_ad_seen")
            editor.apply()
        }

        /** Lets [manager] place (or hold back) its next ad, e.g. while a video ad's view is being laid out. */
        @JvmStatic
        fun setReadyToPlace(manager: AdPlacementManager, ready: Boolean) {
            manager.readyToPlace = ready
        }

        /** How many ads [manager] has placed so far (the ad pacing grows with it). */
        @JvmStatic
        fun getPlacedAdCount(manager: AdPlacementManager): Int = manager.placedAdCount

        /** The loaded ad waiting for its slot. */
        @JvmStatic
        fun setCurrentAdHolder(manager: AdPlacementManager, adHolder: AdPlacement?) {
            manager.currentAdHolder = adHolder
        }

        /** The running ad request (null when it ended). */
        @JvmStatic
        fun setDisposable(manager: AdPlacementManager, disposable: Disposable?) {
            manager.disposable = disposable
        }
    }

    /**
     * Due only when three things all hold. The slot must be allowed: any slot, or only before the
     * first placement when allowFirstSlotVideo is set. No placed ad may already be such a video.
     * More than the timeout must have passed since the last one was seen. The local frequencyCap
     * is in seconds and shadows the ad-count field. It comes from a stored override unless that is
     * missing or -1, and from config otherwise. For example, 30 requires over 30000 ms since the
     * stored time.
     */
    private fun checkPersistentVideoDue(): Boolean {
        val prefs = SharedPrefsHolder.globalSharedPrefs
        val frequencyCap = Integer.parseInt(prefs.getString("override_persistent_video_ad_frequency_cap") ?: "-1")
                .takeIf { it != -1 }?.toLong() ?: Config.getConfig().getShowPersistentVideoTimeoutSeconds()
        val isPositionValid = !allowFirstSlotVideo || placedAdCount == 0
        val isNoVideoAdsOnPage = getPlacedAds().values.firstOrNull { adHolder ->
            val ad = adHolder.ad
            // && binds tighter than ||, so each video kind counts only when its own setting is on.
            isPersistentVideoAdEnabled() && ad.isVast || isDfpPersistentVideoAdEnabled() && ad.isDfpVideoAd
        }.let {
            it == null
        }
        val isAdSlotNotRecentVideoAd = System.currentTimeMillis() - SharedPrefsHolder.globalSharedPrefs.getLong("last_persistent_video_ad_seen", 0) > (frequencyCap * 1000)
        return isPositionValid && isNoVideoAdsOnPage && isAdSlotNotRecentVideoAd
    }

    /**
     * -1 means no cap. With a cap of 3, requests stop once 3 ads are placed.
     */
    private fun isFrequencyCapReached() = frequencyCap != -1 && placedAdCount >= frequencyCap

    fun markReadyToPlace() {
        readyToPlace = true
    }

    /**
     * Call after an ad is placed. It counts the ad and drops the held one, so the next request
     * fetches a fresh ad.
     */
    fun advanceAdIndex() {
        placedAdCount++
        currentAdHolder = null
    }

    /**
     * Destroys the web views of placed web-view ads but leaves their entries in the map. Only the
     * count, the flags and the ready state are reset.
     */
    fun resetPlacedAds() {
        placedAdCount = 0
        getPlacedAds().values.filter { adHolder -> adHolder.ad.item.isAdWithWebView }.forEach {
            it.destroyAdWebView()
        }
        adFlagsByAd.clear()
        readyToPlace = true
    }

    val lastPlacedAdIndex: Int
        get() = (getPlacedAds().lastEntry()?.key ?: -1)

    /**
     * Looks only below the smaller of maxIndex and the last placed index, so the last placed ad is
     * never included. For example, ads at 2, 5 and 9 with maxIndex 20 give {2, 5} if both use web
     * views.
     */
    fun getWebViewAdIndicesBefore(maxIndex: Int): Set<Int> {
        val lastPlacedAdIndex = lastPlacedAdIndex
        if (lastPlacedAdIndex < 0) {
            return emptySet()
        }

        val indicesFound = mutableMapOf<Int, AdPlacement>()
        val adsBefore = getPlacedAds().headMap(minOf(maxIndex, lastPlacedAdIndex), false)
        adsBefore.forEach {
            val adHolder = it.value
            if (adHolder.ad.item.isAdWithWebView) {
                indicesFound[it.key] = adHolder
            }
        }
        return if (indicesFound.isNotEmpty()) {
            indicesFound.keys
        } else {
            emptySet()
        }
    }

    /**
     * The result is a view of the placed-ads map, so changes made through it reach the map.
     */
    fun getPlacedAdsInRange(startIndex: Int, startInclusive: Boolean, endIndex: Int, endInclusive: Boolean): Map<Int, AdPlacement> {
        return getPlacedAds().subMap(startIndex, startInclusive, endIndex, endInclusive)
    }

    fun requestAdPlacement(
        context: Context,
        section: Section,
        adQueryFeedId: String,
        slotIndex: Int,
        adCount: Int,
        placedIndexLimit: Int,
        shouldAlwaysUseAuxillaryView: Boolean,
        floatingViewCoordinator: FloaterCoordinator,
        tryToPlaceAd: (AdPlacement) -> Unit
    ) {
        val currentInstance = FlipboardManager.currentInstance
        if (currentInstance.isFoldable) {
            return
        }

        // Don't request an ad if we've already overshot the given index
        val alreadyPastPosition = lastPlacedAdIndex > placedIndexLimit
        // Any one of these skips the request: held back, a request already set, past the limit, or
        // cap reached.
        if (!readyToPlace || disposable != null || alreadyPastPosition || isFrequencyCapReached()) {
            return
        }
        val currentAdHolder = currentAdHolder
        if (currentAdHolder != null) {
            tryToPlaceAd(currentAdHolder)
            return
        }
        val startTime = System.currentTimeMillis()

        // the preference is read here, but its value does not affect the query below
        currentInstance.prefs.getBoolean("pref_key_enable_dfp_direct_request", false)
        // In DFP-only mode no query is sent. A single native dfp_redirect ad is emitted, with both
        // minimum pages and minimum items set to the pacing for the current placed-ad count.
        val adStream = if (FeatureFlags.isAdQueryFromDfpOnly) {
            val ad = Ad().apply {
                ad_type = "native"
                sub_type = "dfp_redirect"
                item = FeedItem().apply { type = "dfp-redirect" }
                val adIndex = placedAdCount
                val minPagesBeforeFirstAd = MetricsTracker.getAdPacing2(section, adIndex, false)
                min_pages_before_shown =
                        minPagesBeforeFirstAd
                min_items_before_shown =
                        minPagesBeforeFirstAd
            }
            Observable.just(listOf(ad))
        }
        else {
            // Otherwise the ad feed is queried on the IO scheduler, passing
            // persistentVideoEnabled, and the reply goes through AdsPresenceCheck2 and
            // AdsExtractor.
            FlintAdClient.requestAds(adQueryFeedId, null, null, 0,
                null, null, null, null,
                null, null, null, persistentVideoEnabled, true)
                .subscribeOnIo()
                .map(AdsPresenceCheck2)
                .flatMap(AdsExtractor)
        }

        // Both streams share this chain: the mappers run first, holders are built on the main
        // thread, and each holder goes to AdLoadedConsumer with the start time and tryToPlaceAd.
        // ClearAdRunnable runs on completion, error or disposal. Storing the disposable is what
        // blocks overlapping requests.
        disposable = adStream
            .map(AdLoadMapper(this, slotIndex, adCount, section))
            .map(MraidAdMapper(this, context))
            .observeOnMainThread()
            .flatMap(AdHolderMapper(this, shouldAlwaysUseAuxillaryView, floatingViewCoordinator, context, section))
            .doOnNext(AdLoadedConsumer(this, section, startTime, tryToPlaceAd))
            .doFinally(ClearAdRunnable(this))
            .subscribeWith(ImageSubscriber())
    }

    /**
     * Must run on the UI thread. Removes the held ad and every placed ad after startIndex
     * (exclusive), destroys the removed placed ads' web views and tracks each ad as UNPLACED. It
     * returns the removed indices in ascending order. For example, ads at 1, 4 and 7 with
     * startIndex 4 remove only 7. placedAdCount is left unchanged.
     */
    fun discardUnseenAds(startIndex: Int): Set<Int> {
        FlipUtils.checkUiThread("AdManager:discardUnseenAds")
        val indicesRemoved = LinkedHashSet<Int>()
        var holdersToTrack = ArrayList<AdPlacement>()
        currentAdHolder?.let { holdersToTrack.add(it) }
        currentAdHolder = null
        val placedAdsToRemove = getPlacedAds().tailMap(startIndex, false)
        placedAdsToRemove.forEach { entry ->
            indicesRemoved.add(entry.key)
            holdersToTrack.add(entry.value)
            entry.value.destroyAdWebView()
        }
        // Clearing the tailMap view removes these entries from the backing map.
        placedAdsToRemove.clear()

        holdersToTrack.forEach { adHolder: AdPlacement ->
            val ad: Ad = adHolder.ad
            trackImpression(ad, adHolder.ad.impression_tracking_urls, AdEventType.UNPLACED)

        }
        return indicesRemoved
    }

    /**
     * Disposing a running request also fires its doFinally ClearAdRunnable.
     */
    fun release() {
        resetPlacedAds()
        disposable?.dispose()
    }

    /**
     * Returns at once if the ad's impression is already logged; nothing here sets that flag.
     * Otherwise it logs the impression and posts the completion's notifyLoaded through the
     * manager.
     */
    fun trackImpression(ad: Ad, baseURLs: List<String>?, event: AdEventType, completion: BaseAdSession? = null) {
        if (ad.impressionLogged) {
            return
        }
        MetricsTracker.logImpression(ad.getImpressionValue(), event, baseURLs, persistentVideoEnabled, ad)
        FlipboardManager.currentInstance.post(CompletionCallback(completion))
    }

    fun getAdFlags(ad: Ad): BooleanArray {
        // Returns the same five-element array for an ad until reset, creating an all-false one on
        // first use.
        return adFlagsByAd.get(ad) ?: BooleanArray(5).also { adFlagsByAd.put(ad, it) }
    }
}
