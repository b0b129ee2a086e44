/*
 * Turns DFP and Facebook native ad responses into feed items, and builds the Rx pipelines that
 * request them. handleAd chains one handleSingleAd request per Ad, so each later one runs only
 * after the one before it fails. The DFP and Facebook loaders create a serialized ReplaySubject
 * that SDK listener objects fill, and hand it back to the caller, for DFP with a timeout. Every
 * converter returns an outer "native-ad" item whose refersTo is the inner content item, and both
 * carry the same AdPlacement. Config settings and isVersionSupported decide which request types
 * and banner sizes are used, and the "dfp_ad_unit_id_override" preference rewrites the unit ID on
 * the placement's item before a DFP request is built.
 */
package flipboard.util

import app.experiments.Experiments
import app.mediacontrol.FlagSet
import app.util.AndroidUtil
import app.util.isNotEmptyCollection
import app.util.observeOnComputation
import app.util.observeOnIo
import app.util.observeOnMainThread
import com.facebook.ads.NativeAd
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.google.android.gms.ads.formats.PublisherAdViewOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import flipboard.gui.section.groupGalleryItems
import flipboard.model.Ad
import flipboard.model.AdHints
import flipboard.model.AdUnit
import flipboard.model.DfpAdSize
import flipboard.model.FeedItem
import flipboard.model.Image
import flipboard.service.MetricsTracker
import flipboard.service.MetricsTracker.AdPlacement
import flipboard.service.ConfigProvider
import flipboard.service.Config
import flipboard.service.FlipboardManager
import flipboard.io.NetworkManager
import flipboard.service.Section
import flipboard.service.TimeoutErrorHandler
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject
import java.util.concurrent.TimeUnit

object NativeAdHelper {

    @JvmStatic
    internal fun convertUnifiedNativeAd(unifiedNativeAd: UnifiedNativeAd, adHolder: AdPlacement): FeedItem {
        // The inner item's id comes from the SDK object's hashCode, but the outer wrapper's id
        // comes from the placement's ad_id, so the two ids differ. Headline, body, advertiser and
        // call to action go through stripPlaceholder, so a value of "_" leaves the field null.
        val item = FeedItem()
        item.id = "synthetic-dfp-native-ad-" + unifiedNativeAd.hashCode()
        item.type = "native-adx"
        item.dfpUnifiedNativeAd = unifiedNativeAd
        item.title = unifiedNativeAd.headline?.let { stripPlaceholder(it) }
        item.strippedExcerptText = unifiedNativeAd.body?.let { stripPlaceholder(it) }
        item.authorDisplayName = unifiedNativeAd.advertiser?.let { stripPlaceholder(it) }
        item.callToActionText = unifiedNativeAd.callToAction?.let { stripPlaceholder(it) }
        // Only the first SDK image is used, and its width and height come from the drawable's
        // intrinsic size. With no images, item.image stays unset.
        val nativeAdImage = unifiedNativeAd.images.firstOrNull()
        if (nativeAdImage != null) {
            val image = Image(largeURL = nativeAdImage.uri.toString())
            image.drawable = nativeAdImage.drawable
            image.original_width = nativeAdImage.drawable.intrinsicWidth
            image.original_height = nativeAdImage.drawable.intrinsicHeight
            item.image = image
        }
        item.adHolder = adHolder
        val nativeAdItem = FeedItem()
        nativeAdItem.type = "native-ad"
        nativeAdItem.refersTo = item
        nativeAdItem.id = "ad-" + adHolder.ad.ad_id
        nativeAdItem.dfpUnifiedNativeAd = unifiedNativeAd
        nativeAdItem.adHolder = adHolder
        return nativeAdItem
    }

    @JvmStatic
    fun convertFacebookAd(facebookAd: NativeAd, adHolder: AdPlacement): FeedItem {
        val item = FeedItem()
        // There is no separator between the prefix and the Facebook ad id. The inner item is typed
        // "post" rather than "native-adx", and sharing, liking, replying and the caret menu are
        // turned off for it.
        item.id = "synthetic-facebook-ad-post" + facebookAd.id
        item.type = "post"
        val adCoverImage = facebookAd.adCoverImage
        item.title = facebookAd.adHeadline
        item.strippedExcerptText = facebookAd.adBodyText
        item.authorDisplayName = facebookAd.advertiserName
        item.callToActionText = facebookAd.adCallToAction
        val image = Image(largeURL = adCoverImage.url)
        image.original_width = adCoverImage.width
        image.original_height = adCoverImage.height
        item.canShareLink = false
        item.canShare = false
        item.canLike = false
        item.canReply = false
        item.hideCaretIcon = true
        item.image = image
        item.adHolder = adHolder
        val nativeAdItem = FeedItem()
        nativeAdItem.type = "native-ad"
        nativeAdItem.refersTo = item
        nativeAdItem.id = "ad-" + facebookAd.id
        nativeAdItem.facebookNativeAd = facebookAd
        nativeAdItem.adHolder = adHolder
        return nativeAdItem
    }

    @JvmStatic
    internal fun convertCustomTemplateAd(customTemplateAd: NativeCustomTemplateAd, adHolder: AdPlacement): FeedItem {
        val item = FeedItem()
        item.id = "synthetic-dfp-native-ad-" + customTemplateAd.hashCode()
        item.type = "native-adx"
        item.dfpNativeCustomTemplateAd = customTemplateAd
        // getText returns a CharSequence, so each value is converted with toString before the "_"
        // check. click_url is copied without that check.
        item.title = customTemplateAd.getText("headline")?.toString()?.let { stripPlaceholder(it) }
        item.strippedExcerptText = customTemplateAd.getText("body")?.toString()?.let { stripPlaceholder(it) }
        item.authorDisplayName = customTemplateAd.getText("advertiser")?.toString()?.let { stripPlaceholder(it) }
        item.callToActionText = customTemplateAd.getText("call_to_action")?.toString()?.let { stripPlaceholder(it) }
        item.sourceURL = customTemplateAd.getText("click_url")?.toString()
        val nativeAdImage = customTemplateAd.getImage("image")
        if (nativeAdImage != null) {
            val image = Image(largeURL = nativeAdImage.uri.toString())
            image.drawable = nativeAdImage.drawable
            image.original_width = nativeAdImage.drawable.intrinsicWidth
            image.original_height = nativeAdImage.drawable.intrinsicHeight
            item.image = image
        }
        // The logo becomes the author image with only its drawable and URL; no original size is
        // recorded for it.
        val logoImage = customTemplateAd.getImage("logo")
        if (logoImage != null) {
            val image = Image(largeURL = logoImage.uri.toString())
            image.drawable = logoImage.drawable
            item.authorImage = image
        }
        item.adHolder = adHolder
        val nativeAdItem = FeedItem()
        nativeAdItem.type = "native-ad"
        nativeAdItem.refersTo = item
        nativeAdItem.id = "ad-" + adHolder.ad.ad_id
        nativeAdItem.dfpNativeCustomTemplateAd = customTemplateAd
        nativeAdItem.adHolder = adHolder
        return nativeAdItem
    }

    @JvmStatic
    private fun wrapNativeAdItem(item: FeedItem, adHolder: AdPlacement): FeedItem {
        item.hideCaretIcon = true
        val nativeAdItem = FeedItem()
        nativeAdItem.type = "native-ad"
        nativeAdItem.refersTo = item
        nativeAdItem.id = item.id
        nativeAdItem.adHolder = adHolder
        return nativeAdItem
    }

    // a lone underscore counts as no value
    private fun stripPlaceholder(text: String): String? {
        return if (text == "_") null else text
    }

    @JvmStatic
    fun handleAd(ads: List<Ad>, slotId: Int, pageIndex: Int, isBriefing: Boolean, autoplayVideo: Boolean,
                 specifiedLocationIsAdExcluded: Boolean, adQueryConfig: FlagSet, section: Section? = null,
                 item: FeedItem? = null, itemIndex: Int = -1): Observable<AdPlacement> {
        if (ConfigProvider.getConfigSetting().DisableOpenMeasurementSDK) {
            for (ad in ads) {
                ad.vendor_verification_scripts = null
                ad.opensdk_preembedded = false
            }
        }
        val amazonTamEnabled = if (isBriefing) !ConfigProvider.getConfigSetting().DisableAmazonTAMBriefing else !ConfigProvider.getConfigSetting().DisableAmazonTAM
        var networkAdObservable = handleSingleAd(ads[0], slotId, pageIndex, isBriefing, autoplayVideo, specifiedLocationIsAdExcluded,
                adQueryConfig, section, item, amazonTamEnabled = amazonTamEnabled, itemIndex = itemIndex)
        // each further ad is only requested if the previous one failed
        for (index in 1 until ads.size) {
            val nextObservable = handleSingleAd(ads[index], slotId, pageIndex, isBriefing, autoplayVideo, specifiedLocationIsAdExcluded,
                    adQueryConfig, section, item, amazonTamEnabled = amazonTamEnabled, itemIndex = itemIndex)
            // Each handleSingleAd chain starts from Observable.just, so building it here starts no
            // request. onErrorResumeNext subscribes to it only when the chain before it errors.
            // For three ads the order is ads[0], then ads[1] if ads[0] fails, then ads[2].
            networkAdObservable = networkAdObservable.onErrorResumeNext(nextObservable)
        }
        // If every ad fails, the last error is turned into a placement by NoAdFallback, so
        // subscribers get one item instead of an error.
        return networkAdObservable.onErrorReturn(NoAdFallback(ads)).observeOnComputation()
    }

    fun handleDfpRedirectAd(section: Section, dfpUnitId: String, slotId: Int, pageIndex: Int): Observable<AdPlacement> {
        // Builds a synthetic native Ad with sub_type "dfp_redirect" that carries only the unit ID.
        // It is passed with isAdRequest false, autoplay on and Amazon TAM off.
        val adCreative = Ad()
        adCreative.ad_type = "native"
        adCreative.sub_type = "dfp_redirect"
        adCreative.item = FeedItem("dfp-redirect")
        adCreative.item.dfp_unit_id = dfpUnitId
        return handleSingleAd(adCreative, slotId, pageIndex, false, true, false, section = section, isAdRequest = false, amazonTamEnabled = false, itemIndex = -1)
    }

    @JvmStatic
    fun handleDfpNativeAd(adHolder: AdPlacement, isBriefing: Boolean, adSizes: List<DfpAdSize>?,
                          targetingKeyValues: Map<String, Any>?, categories: List<String>?): Observable<AdPlacement> {
        val minimumVersion = if (isBriefing) Config.getConfig().DFPMinAppVersionNativeBriefing else Config.getConfig().DFPMinAppVersionNative
        // A missing minimum version counts as unsupported, so this path then drops to a
        // banner-only request with the same sizes and targeting.
        if (!isVersionSupported(minimumVersion, isBriefing)) {
            return handleDfpBannerAd(adHolder, isBriefing, adSizes, targetingKeyValues, categories)
        }

        MetricsTracker.log.debug { "[ Loading DFP ad using native + banner unified request ... ]" }
        // This is a ReplaySubject because loadAd starts before the caller subscribes. A result or
        // error that arrives early is still delivered. toSerialized keeps onNext and onError calls
        // from the several listeners below from overlapping.
        val ad = ReplaySubject.create<AdPlacement>().toSerialized()
        val flipboardManager = FlipboardManager.instance
        // check for a DFP ad unit ID override
        val adUnitId = flipboardManager.prefs.getString("dfp_ad_unit_id_override", null)
        if (adUnitId != null) {
            // The override is written into the placement's own item, so it stays in place for
            // later code that reads dfp_unit_id from this placement.
            adHolder.ad.item.dfp_unit_id = adUnitId
        }
        MetricsTracker.log.debug { "DFP request info: Unit ID: ${adHolder.ad.item.dfp_unit_id}, Banner ad sizes: ${adSizes?.joinToString(transform = DfpAdSizeFormatter)}" }
        val nativeOptionsBuilder = NativeAdOptions.Builder()
        val videoOptionsBuilder = VideoOptions.Builder()
        videoOptionsBuilder.setStartMuted(true)
        nativeOptionsBuilder.setVideoOptions(videoOptionsBuilder.build())
        val nativeOptions = nativeOptionsBuilder.build()
        val dfpAdBuilder = AdLoader.Builder(flipboardManager.appContext, adHolder.ad.item.dfp_unit_id)
        dfpAdBuilder.withNativeAdOptions(nativeOptions)
        // register unified native ad listener
        dfpAdBuilder.forUnifiedNativeAd(UnifiedAdLoadListener(adHolder, ad))
        // register custom template listener if meet the minimal support version
        val minimumCustomTemplateVersion = if (isBriefing) Config.getConfig().DFPMinAppVersionNativeCustomTemplateBriefing else Config.getConfig().DFPMinAppVersionNativeCustomTemplate
        // Custom template ads are registered only when their own minimum version is met, so a
        // single request can still return unified native ads without them.
        if (isVersionSupported(minimumCustomTemplateVersion, isBriefing)) {
            val format = "11778778"
            dfpAdBuilder.forCustomTemplateAd(format, CustomTemplateLoadListener(adHolder, ad), CustomTemplateTapListener)
        }
        val supportedAdSizes = adSizes
        // Banner formats join the same request only when sizes are given. A non-null empty list
        // still registers the banner listener, but with no sizes.
        if (supportedAdSizes != null) {
            dfpAdBuilder.forPublisherAdView(DfpBannerAdListener(adHolder, isBriefing, ad, dfpAdBuilder, supportedAdSizes),
                    *supportedAdSizes.map { AdSize(it.width, it.height) }.toTypedArray())
            dfpAdBuilder.withPublisherAdViewOptions(PublisherAdViewOptions.Builder().build())
        }
        // register generic ad listener
        dfpAdBuilder.withAdListener(AdRequestListener(ad, adHolder, isBriefing))
        dfpAdBuilder.build()

        dfpAdBuilder.build().loadAd(buildPublisherRequest(targetingKeyValues, categories))
        // The timeout counts from subscription. If no placement arrives within
        // DfpMraidAdsTimeoutSeconds, the stream errors with a TimeoutException, which
        // TimeoutErrorHandler also receives.
        val timeout = Config.getConfig().DfpMraidAdsTimeoutSeconds
        return ad.timeout(timeout, TimeUnit.SECONDS).doOnError(TimeoutErrorHandler)
    }

    private fun handleSingleAd(ad: Ad, slotId: Int, pageIndex: Int, isBriefing: Boolean, autoplayVideo: Boolean,
                               specifiedLocationIsAdExcluded: Boolean, adQueryConfig: FlagSet = FlagSet(),
                               section: Section? = null, item: FeedItem? = null, isAdRequest: Boolean = true,
                               amazonTamEnabled: Boolean = false, itemIndex: Int = -1): Observable<AdPlacement> {
        // The AdvertisingIdSupplier step runs after observeOnIo, and the AdLoadFlatMap step runs
        // after observeOnMainThread. The mapping result therefore reaches the ad loading step on
        // that thread, together with all the request parameters captured here.
        return Observable.just(0)
                .observeOnIo()
                .map(AdvertisingIdSupplier)
                .observeOnMainThread()
                .flatMap(AdLoadFlatMap(ad, item, section, slotId, pageIndex, adQueryConfig, isBriefing,
                        specifiedLocationIsAdExcluded, autoplayVideo, itemIndex, isAdRequest, amazonTamEnabled))
    }

    @JvmStatic
    fun handleDfpPretagging(adUnitId: String, targetingKeyValues: Map<String, Any>?,
                            supportedAdSizes: List<DfpAdSize>, categories: List<String>?) {
        DfpTraceLog.beginSection("NativeAdHelper:handleDfpPretagging")
        MetricsTracker.log.debug { "[ Loading DFP pretagging request... ]" }
        val dfpAdBuilder = AdLoader.Builder(FlipboardManager.instance.appContext, adUnitId)
        dfpAdBuilder.forUnifiedNativeAd(PretagNativeAdListener)
        if (supportedAdSizes.isNotEmpty()) {
            dfpAdBuilder.forPublisherAdView(DfpPretagListener, *supportedAdSizes.map { AdSize(it.width, it.height) }.toTypedArray())
            dfpAdBuilder.withPublisherAdViewOptions(PublisherAdViewOptions.Builder().build())
        }
        dfpAdBuilder.withAdListener(TextCompat())
        dfpAdBuilder.build().loadAd(buildPublisherRequest(targetingKeyValues, categories, true))
    }

    /**
     * Groups the gallery items of storyboard items in place. It returns the same placement so it
     * can be used directly as a map step.
     */
    internal fun processStoryboardAd(adHolder: AdPlacement): AdPlacement {
        val item = adHolder.ad.item
        if (item != null && item.isStoryBoard) {
            groupGalleryItems(item)
        }
        return adHolder
    }

    @JvmStatic
    fun handleDfpBannerAd(adHolder: AdPlacement, isBriefing: Boolean, adSizes: List<DfpAdSize>? = null,
                          targetingKeyValues: Map<String, Any>? = null, categories: List<String>? = null): Observable<AdPlacement> {
        DfpTraceLog.beginSection("NativeAdHelper:handleDfpMraidAd")
        MetricsTracker.log.debug { "[ Loading DFP banner ad... ]" }
        val flipboardManager = FlipboardManager.instance
        // check for a DFP ad unit ID override
        val adUnitId = flipboardManager.prefs.getString("dfp_ad_unit_id_override", null)
        if (adUnitId != null) {
            adHolder.ad.item.dfp_unit_id = adUnitId
        }
        MetricsTracker.log.debug { "DFP request info: Unit ID: ${adHolder.ad.item.dfp_unit_id}, Banner ad sizes: ${adSizes?.joinToString(transform = BannerAdSizeFormatter)}" }
        val ad = ReplaySubject.create<AdPlacement>().toSerialized()
        val supportedAdSizes = adSizes
        // isNotEmptyCollection also rejects null. The extra null check below is still needed for
        // the compiler to treat the list as non-null.
        if (supportedAdSizes.isNotEmptyCollection()) {
            val publisherAdView = PublisherAdView(flipboardManager.appContext)
            publisherAdView.adUnitId = adHolder.ad.item.dfp_unit_id
            if (supportedAdSizes != null) {
                publisherAdView.setAdSizes(*supportedAdSizes.map { AdSize(it.width, it.height) }.toTypedArray())
            }
            publisherAdView.adListener = BannerAdListener(publisherAdView, adHolder, isBriefing, ad)
            publisherAdView.loadAd(buildPublisherRequest(targetingKeyValues, categories))
        } else {
            // With no usable size, the error is pushed into the subject at once. The ReplaySubject
            // keeps it for the subscriber, which then fails right away instead of waiting for the
            // timeout.
            val ex = IllegalStateException("device is not big enough to render any of our supported DFP banner ad size or this version is not supported")
            reportException(ex)
            ad.onError(ex)
        }
        val timeout = Config.getConfig().DfpMraidAdsTimeoutSeconds
        // BannerTimeoutHandler is given the timeout value in seconds, and it receives any error
        // from the stream, not only timeouts.
        return ad.timeout(timeout, TimeUnit.SECONDS).doOnError(BannerTimeoutHandler(timeout))
    }

    internal fun attachAdHolder(adHolder: AdPlacement) {
        // The holder is set on the item before wrapping, so the inner item and the wrapper point
        // at the same placement. Group items hand it to each child. Video, MRAID and MRAIDX items
        // keep their item as it is, while every other kind is replaced by a "native-ad" wrapper.
        val item = adHolder.ad.item
        if (item != null) {
            item.adHolder = adHolder
            if (item.isGroup()) {
                item.items?.forEach { it.adHolder = adHolder }
            } else if (!item.isVideoAd() && !item.isMraidAd && !item.isMraidAdx) {
                adHolder.ad.item = wrapNativeAdItem(item, adHolder)
            }
        }
    }

    @JvmStatic
    fun observePreTagging(): Observable<Map<String, Any>> = Observable.create(AmazonTamSource)

    internal fun handleFacebookAd(adHolder: AdPlacement, isBriefing: Boolean): Observable<AdPlacement> {
        val facebookAd = NativeAd(FlipboardManager.instance.appContext, adHolder.ad.placement_id)
        val ad = ReplaySubject.create<AdPlacement>().toSerialized()

        // The listener is attached before loadAd so that no callback can arrive without it. This
        // path sets no timeout on the returned subject.
        facebookAd.setAdListener(FacebookAdListener(ad, adHolder, facebookAd, isBriefing))
        MetricsTracker.log.debug { "requesting native facebook ad" }
        facebookAd.loadAd()
        return ad
    }

    @JvmStatic
    fun getDfpAdSizes(width: Int, height: Int, adQueryConfig: FlagSet, isBriefing: Boolean): List<DfpAdSize> {
        val dfpMinAppVersionBanner = if (isBriefing) Config.getConfig().DFPMinAppVersionBannerBriefing else Config.getConfig().DFPMinAppVersionBanner
        val adSizes = ArrayList<DfpAdSize>()
        if (adQueryConfig.allow300x250 && width > 300 && height > 250 && isVersionSupported(dfpMinAppVersionBanner["300x250"], isBriefing)) {
            adSizes.add(DfpAdSize(250, 300))
        }
        if (adQueryConfig.allow300x600 && width > 300 && height > 600 && isVersionSupported(dfpMinAppVersionBanner["300x600"], isBriefing)) {
            adSizes.add(DfpAdSize(600, 300))
        }
        if (adQueryConfig.allow1x1 && isVersionSupported(dfpMinAppVersionBanner["1x1"], isBriefing)) {
            adSizes.add(DfpAdSize(1, 1))
        }
        return adSizes
    }

    private fun buildPublisherRequest(targetingKeyValues: Map<String, Any>? = null, categories: List<String>? = null,
                                      isPreTag: Boolean = false): PublisherAdRequest {
        val builder = PublisherAdRequest.Builder()
        // Insertion order is kept. The caller's targetingKeyValues are put after the defaults, so
        // they replace "connection", "experiments", "isPreTag" or "bundle_status" when they use
        // the same key.
        val customTargeting = LinkedHashMap<String, Any>()
        customTargeting["connection"] = NetworkManager.connectionType()
        customTargeting["experiments"] = Experiments.getActiveExperiments()
        if (isPreTag) {
            customTargeting["isPreTag"] = "1"
        }
        if (AndroidUtil.isAppBundled(FlipboardManager.instance.appContext)) {
            customTargeting["bundle_status"] = "1"
        }
        if (targetingKeyValues != null) {
            customTargeting.putAll(targetingKeyValues)
        }
        for ((key, value) in customTargeting) {
            // List values are sent as a multi-value key with each element converted by toString.
            // Any other value is sent as one string.
            if (value is List<*>) {
                builder.addCustomTargeting(key, value.map { it.toString() })
                continue
            }
            builder.addCustomTargeting(key, value.toString())
        }
        if (categories != null) {
            for (category in categories) {
                builder.addCategoryExclusion(category)
            }
        }
        // A publisher provided ID is set only when the caller's targeting includes a "udid" entry
        // that is a String.
        val udid = customTargeting["udid"] as? String
        if (udid != null) {
            builder.setPublisherProvidedId(udid)
        }
        MetricsTracker.log.debug { "DFP request info: Targeting key/values: ${customTargeting.entries.joinToString(transform = TargetingEntryFormatter)}, Excluded categories: ${categories?.joinToString()}" }
        return builder.build()
    }

    @JvmStatic
    fun findDfpAdUnit(adHints: AdHints): AdUnit? {
        // Returns the first unit that is typed "dfp" and has a unit_id, or null if none match.
        return adHints.units.firstOrNull { it.type == "dfp" && it.unit_id != null }
    }

    // the app version is fixed per build flavor: briefing or main app
    private fun isVersionSupported(minimumVersion: String?, isBriefing: Boolean): Boolean {
        // A null minimum version, which is how unset config entries reach this function, disables
        // the feature. Otherwise the feature is on when versionToInt of the minimum is at most
        // versionToInt of the fixed version for this flavor.
        if (minimumVersion == null) {
            return false
        }
        return FlipboardManager.instance.versionToInt(minimumVersion) <= FlipboardManager.instance.versionToInt(if (isBriefing) "3.2.4" else "4.2.17")
    }
}
