/*
 * Adds brand safety keys to an ad placement when the ad names any. It fetches the keys, saves them
 * on the placement through BrandSafetyConsumer, and maps the stream back to that placement with
 * BrandSafetyMapper.
 */
package flipboard.util

import flipboard.service.MetricsTracker
import flipboard.service.NetworkClient
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class BrandSafetyFlatMap(
  internal val adRequest: AdLoadFlatMap,
  internal val adData: MetricsTracker.AdPlacement
) : Function<MetricsTracker.AdPlacement, Observable<MetricsTracker.AdPlacement>> {
  override fun apply(t: MetricsTracker.AdPlacement): Observable<MetricsTracker.AdPlacement> {

    // A null or blank brandsafety value passes the upstream placement through unchanged, with no
    // fetch.
    val brandsafety = adRequest.ad.brandsafety ?: return Observable.just(t)
    if (brandsafety.isBlank()) {
      return Observable.just(t)
    }

    return NetworkClient.fetchBrandSafetyKeys(brandsafety)
      .doOnNext(BrandSafetyConsumer(this))
      .map(BrandSafetyMapper(this))
  }
}
