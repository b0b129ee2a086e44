/*
 * Turns a limit-ad-tracking value into an observable ad placement for one ad slot. Ad hints come
 * from the item, or from the section's metadata when the item has none. From them it builds DFP
 * sizes, targeting key-values and category exclusions, and it stores pretagging data on the ad
 * unless its sub type is dfp_redirect. It then picks a loading path by ad kind: Facebook, DFP
 * banner, DFP native, DFP redirect (optionally through TamTargetingFlatMap), or a direct placement
 * for valid non-network ads. The chosen observable is finally flatMapped through
 * BrandSafetyFlatMap, which reads this instance's ad.
 */
package flipboard.util

import app.mediacontrol.FlagSet
import app.rx.ValueHolder
import app.util.subscribeOnIo
import flipboard.model.Ad
import flipboard.model.AdHints
import flipboard.model.AdUnit
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker
import flipboard.service.Section
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class AdLoadFlatMap(
  internal val ad: Ad,
  private val item: FeedItem?,
  private val section: Section?,
  private val slotWidth: Int,
  private val slotHeight: Int,
  private val adRequester: FlagSet,
  internal val allowPreTag: Boolean,
  private val persistentVideo: Boolean,
  private val firstSlot: Boolean,
  private val adPosition: Int,
  private val syncDfpUnit: Boolean,
  private val checkDfpSize: Boolean
) : Function<ValueHolder<out String?>, Observable<MetricsTracker.AdPlacement>> {

  /**
   * When the holder's value is non-null it becomes the limit_ad_tracking targeting value; when it
   * is null the key is left out.
   */
  override fun apply(isLimitAdTrackingEnabled: ValueHolder<out String?>): Observable<MetricsTracker.AdPlacement> {
    val adData = MetricsTracker.AdPlacement(ad)

    val adhints: AdHints? = item?.adhints ?: section?.meta?.adHints
    val adUnit: AdUnit? = if (adhints != null) NativeAdHelper.findDfpAdUnit(adhints) else null

    val adSizes = NativeAdHelper.getDfpAdSizes(slotWidth, slotHeight, adRequester, allowPreTag)
    // Starts from a mutable copy of the ad unit's kvs, so keys added here never alter the ad unit;
    // with no ad unit or no kvs it starts empty.
    val customTargeting = adUnit?.kvs?.toMutableMap() ?: mutableMapOf<String, Any>()
    // Kept in a Ref so TamTargetingFlatMap shares the same holder and reads its element only when
    // the TAM values arrive.
    val categoryExclusions = Ref.ObjectRef<List<String>?>()
    if (persistentVideo) {
      customTargeting.put("persistent_video", "1")
      // For persistent video, every slot except the first excludes the video category; the first
      // slot gets no exclusions.
      categoryExclusions.element = if (!firstSlot) listOf("video") else null
    }

    isLimitAdTrackingEnabled.value?.let { customTargeting.put("limit_ad_tracking", it) }

    // ad_position is always set, overwriting any kvs entry with the same key.
    customTargeting.put("ad_position", adPosition)

    // Redirect ads skip storing the pretagging hints, sizes and exclusions on the ad.
    if ("dfp_redirect" != ad.sub_type) {
      ad.pretaggingAdHints = adhints
      ad.pretaggingAdSizes = adSizes
      ad.pretaggingCategoryExclusionValues = categoryExclusions.element
    }

    // The branches are tried in order, so a Facebook ad takes that path whatever its ad_type; the
    // redirect branch needs either an ad unit from the hints or a dfp_unit_id already on the item.
    val requestAd: Observable<MetricsTracker.AdPlacement> = when {
      ad.isFacebookAd -> NativeAdHelper.handleFacebookAd(adData, allowPreTag)
      "standard" == ad.ad_type && ad.item.isMraidAdx ->
        NativeAdHelper.handleDfpBannerAd(adData, allowPreTag, adSizes)
      "native" == ad.ad_type && ad.item.isNativeAdx ->
        NativeAdHelper.handleDfpNativeAd(adData, allowPreTag, null, customTargeting, categoryExclusions.element)
      "native" == ad.ad_type && ad.item?.isDfpRedirect ?: false
          && (adUnit != null || ad.item?.dfp_unit_id != null) -> {

        // Use the DFP unit ID from the ad hints if requested.
        if (syncDfpUnit && adUnit != null) {
          // Reached only when the ad unit exists, so the hinted unit id replaces whatever id the
          // item carried.
          adData.ad.item?.dfp_unit_id = adUnit.unit_id
        }

        when {
          checkDfpSize -> {
            // With a 300x250 size among the requested sizes, add the TAM targeting key-values before loading.
            val rectangle300x250 = adSizes.find { it.width == 300 && it.height == 250 }
            // Without a 300x250 size there is no wait for pretagging, and the ad loads directly
            // with the same sizes, targeting and exclusions.
            rectangle300x250?.let {
              NativeAdHelper.observePreTagging().subscribeOnIo().flatMap(
                      TamTargetingFlatMap(this, adData, adSizes, customTargeting, categoryExclusions)
              )
            } ?: NativeAdHelper.handleDfpNativeAd(adData, allowPreTag, adSizes, customTargeting, categoryExclusions.element)
          }
          else -> NativeAdHelper.handleDfpNativeAd(adData, allowPreTag, adSizes, customTargeting, categoryExclusions.element)
        }
      }
      // Valid ads that are not from a third-party network are placed directly, without a network
      // request.
      ad.isValid && !ad.isThirdPartyNetworkAd -> {
        // A VAST ad is accepted only in the first slot; in any other slot the stream fails with an
        // error.
        if (ad.isVast && !firstSlot) {
          Observable.error(IllegalArgumentException("Can't place a vast video ad because not enough time has past since last video ad " +
              "watched time or not in first ad slot"))
        } else {
          // The placement is prepared by these two helper calls and then emitted as a single
          // value.
          NativeAdHelper.attachAdHolder(adData)
          NativeAdHelper.processStoryboardAd(adData)
          Observable.just(adData)
        }
      }
      else -> Observable.error(IllegalArgumentException("Unknown ad type: ${ad.ad_type}"))
    }
    // Resolve the brand safety keys, if any, before emitting the ad placement.
    return requestAd.flatMap(BrandSafetyFlatMap(adRequest = this, adData = adData))
  }
}
