/*
 * Decides, for each ad placement in an RxJava chain, whether a persistent video view must be built
 * before the ad is passed on. A VAST ad, or a DFP native video ad with its native ad and target
 * item present, qualifies only when its feature switch is on, ads are not disabled and no floater
 * is showing. A qualifying ad marks the manager not ready to place and hands off to a
 * view-building source, which reads this mapper's fields. Any other ad passes straight through.
 */
package flipboard.service

import android.content.Context
import flipboard.gui.FloaterCoordinator
import flipboard.service.MetricsTracker.AdPlacement as AdHolder
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class AdHolderMapper(
  val adManager: AdPlacementManager,
  val disabled: Boolean,
  val adGate: FloaterCoordinator,
  val context: Context,
  val section: Section
) : Function<AdHolder, Observable<AdHolder>> {
  override fun apply(adHolder: AdHolder): Observable<AdHolder> {
    val item = adHolder.ad.item
    val dfpUnifiedNativeAd = item.dfpUnifiedNativeAd
    val refersTo = item.refersTo
    // VAST is tested first, so an ad matching both conditions takes the AdLayoutSource path.
    return when {
      adHolder.ad.isVast && AdPlacementManager.isPersistentVideoAdEnabled() && !disabled && !adGate.hasFloater() -> {
        AdPlacementManager.setReadyToPlace(adManager, false)
        Observable.create(AdLayoutSource(this, adHolder))
      }
      adHolder.ad.isDfpVideoAd && dfpUnifiedNativeAd != null && refersTo != null && AdPlacementManager.isDfpPersistentVideoAdEnabled() && !disabled && !adGate.hasFloater() -> {
        AdPlacementManager.setReadyToPlace(adManager, false)
        Observable.create(NativeAdViewSource(this, dfpUnifiedNativeAd, item, refersTo, adHolder))
      }
      else -> Observable.just(adHolder)
    }
  }
}
