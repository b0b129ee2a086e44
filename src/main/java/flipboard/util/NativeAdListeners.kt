package flipboard.util

import com.facebook.ads.NativeAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.google.android.gms.ads.formats.UnifiedNativeAd
import flipboard.model.Ad
import flipboard.model.DfpAdSize
import flipboard.service.MetricsTracker
import flipboard.service.MetricsTracker.AdPlacement
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeoutException

/** "300x250": an ad size in the request logs. */
internal object DfpAdSizeFormatter : (DfpAdSize) -> CharSequence {
    override fun invoke(size: DfpAdSize): CharSequence = "${size.width}x${size.height}"
}

/** The banner request's ad sizes in the logs, like [DfpAdSizeFormatter]. */
internal object BannerAdSizeFormatter : (DfpAdSize) -> CharSequence {
    override fun invoke(size: DfpAdSize): CharSequence = "${size.width}x${size.height}"
}

/** "key=value": a custom targeting pair in the request logs. */
internal object TargetingEntryFormatter : (Map.Entry<String, Any>) -> CharSequence {
    override fun invoke(entry: Map.Entry<String, Any>): CharSequence = "${entry.key}=${entry.value}"
}

/** Marks the start of a DFP request step in the ad log. */
internal object DfpTraceLog {
    fun beginSection(name: String) {
        MetricsTracker.log.debug { "[$name]" }
    }
}

/** Turns the loaded unified native ad into the placement's item and hands the placement to [ad]. */
internal class UnifiedAdLoadListener(private val adHolder: AdPlacement, private val ad: Subject<AdPlacement>) :
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
        adHolder.ad.item = NativeAdHelper.convertUnifiedNativeAd(unifiedNativeAd, adHolder)
        ad.onNext(adHolder)
        ad.onComplete()
    }
}

/** Turns the loaded custom template ad into the placement's item and hands the placement to [ad]. */
internal class CustomTemplateLoadListener(private val adHolder: AdPlacement, private val ad: Subject<AdPlacement>) :
        NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener {
    override fun onCustomTemplateAdLoaded(customTemplateAd: NativeCustomTemplateAd) {
        adHolder.ad.item = NativeAdHelper.convertCustomTemplateAd(customTemplateAd, adHolder)
        ad.onNext(adHolder)
        ad.onComplete()
    }
}

/** Custom template clicks are handled by the ad's own views; this only logs them. */
internal object CustomTemplateTapListener : NativeCustomTemplateAd.OnCustomClickListener {
    override fun onCustomClick(customTemplateAd: NativeCustomTemplateAd, assetName: String) {
        MetricsTracker.log.debug { "custom template ad click on $assetName" }
    }
}

/** Fails the waiting [ad] stream when the DFP request returns no ad. */
internal class AdRequestListener(private val ad: Subject<AdPlacement>, private val adHolder: AdPlacement,
                                 @Suppress("UNUSED_PARAMETER") isBriefing: Boolean) : AdListener() {
    override fun onAdFailedToLoad(errorCode: Int) {
        MetricsTracker.log.debug { "DFP ad ${adHolder.ad.ad_id} failed to load, error code $errorCode" }
        ad.onError(IllegalStateException("DFP ad failed to load, error code $errorCode"))
    }
}

/** The pre-tagging request only warms DFP's targeting up; its outcome is only logged. */
internal class TextCompat : AdListener() {
    override fun onAdFailedToLoad(errorCode: Int) {
        MetricsTracker.log.debug { "DFP pre-tagging request failed, error code $errorCode" }
    }
}

/** The pre-tagging request's native ad is not shown. */
internal object PretagNativeAdListener : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
        MetricsTracker.log.debug { "DFP pre-tagging request loaded a native ad" }
    }
}

/** Turns the loaded Facebook native ad into the placement's item and hands the placement to [ad]; errors fail it. */
internal class FacebookAdListener(private val ad: Subject<AdPlacement>, private val adHolder: AdPlacement,
                                  private val facebookAd: com.facebook.ads.NativeAd,
                                  @Suppress("UNUSED_PARAMETER") isBriefing: Boolean) : NativeAdListener {
    override fun onAdLoaded(loaded: com.facebook.ads.Ad) {
        adHolder.ad.item = NativeAdHelper.convertFacebookAd(facebookAd, adHolder)
        ad.onNext(adHolder)
        ad.onComplete()
    }

    override fun onError(failed: com.facebook.ads.Ad, adError: com.facebook.ads.AdError) {
        ad.onError(IllegalStateException("Facebook ad failed to load: " + adError.errorMessage))
    }

    override fun onAdClicked(clicked: com.facebook.ads.Ad) {}

    override fun onLoggingImpression(shown: com.facebook.ads.Ad) {}

    override fun onMediaDownloaded(loaded: com.facebook.ads.Ad) {}
}

/** Logs a DFP banner request that did not answer within [timeoutSeconds]. */
internal class BannerTimeoutHandler(private val timeoutSeconds: Number) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (error is TimeoutException) {
            MetricsTracker.log.debug { "DFP banner ad timed out after $timeoutSeconds s" }
        }
    }
}

/** When every ad of [ads] failed, the slot goes on with the first ad as a no-ad and no asset: nothing is shown there. */
internal class NoAdFallback(private val ads: List<Ad>) : Function<Throwable, AdPlacement> {
    override fun apply(error: Throwable): AdPlacement {
        MetricsTracker.log.debug { "no ad could be loaded: $error" }
        return AdPlacement(ads[0].also { it.ad_type = Ad.TYPE_NO_AD })
    }
}

/** The pre-tagging request's banner is not shown; its load is only logged. */
internal object DfpPretagListener : com.google.android.gms.ads.formats.OnPublisherAdViewLoadedListener {
    override fun onPublisherAdViewLoaded(publisherAdView: com.google.android.gms.ads.doubleclick.PublisherAdView) {
        MetricsTracker.log.debug { "DFP pre-tagging request loaded a banner" }
    }
}

/**
 * The unified request's banner branch: DFP chose a banner (of one of [supportedAdSizes]) over a native ad; the loaded
 * view becomes the placement's [AdPlacement.adView] and the placement is handed to [ad].
 */
internal class DfpBannerAdListener(private val adHolder: AdPlacement,
                                   @Suppress("UNUSED_PARAMETER") isBriefing: Boolean,
                                   private val ad: Subject<AdPlacement>,
                                   @Suppress("UNUSED_PARAMETER") builder: com.google.android.gms.ads.AdLoader.Builder,
                                   private val supportedAdSizes: List<DfpAdSize>) :
        com.google.android.gms.ads.formats.OnPublisherAdViewLoadedListener {
    override fun onPublisherAdViewLoaded(publisherAdView: com.google.android.gms.ads.doubleclick.PublisherAdView) {
        MetricsTracker.log.debug { "DFP banner ad loaded (sizes offered: ${supportedAdSizes.joinToString(transform = DfpAdSizeFormatter)})" }
        adHolder.adView = publisherAdView
        ad.onNext(adHolder)
        ad.onComplete()
    }
}

/** A banner-only request: on load [publisherAdView] becomes the placement's [AdPlacement.adView]; a failure fails [ad]. */
internal class BannerAdListener(private val publisherAdView: com.google.android.gms.ads.doubleclick.PublisherAdView,
                                private val adHolder: AdPlacement,
                                @Suppress("UNUSED_PARAMETER") isBriefing: Boolean,
                                private val ad: Subject<AdPlacement>) : AdListener() {
    override fun onAdLoaded() {
        adHolder.adView = publisherAdView
        ad.onNext(adHolder)
        ad.onComplete()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        MetricsTracker.log.debug { "DFP banner ad ${adHolder.ad.ad_id} failed to load, error code $errorCode" }
        ad.onError(IllegalStateException("DFP banner ad failed to load, error code $errorCode"))
    }
}
