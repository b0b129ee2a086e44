package flipboard.util

import flipboard.service.AdManager
import flipboard.service.NetworkClient
import io.reactivex.Observable
import io.reactivex.functions.Function

internal class BrandSafetyFlatMap(
  internal val adRequest: AdLoadFlatMap,
  internal val adData: AdManager.AdPlacement
) : Function<AdManager.AdPlacement, Observable<AdManager.AdPlacement>> {
  override fun apply(t: AdManager.AdPlacement): Observable<AdManager.AdPlacement> {

    val brandsafety = adRequest.ad.brandsafety ?: return Observable.b(t)
    if (brandsafety.isBlank()) {
      return Observable.b(t)
    }

    return NetworkClient.fetchBrandSafetyKeys(brandsafety)
      .c(BrandSafetyConsumer(this))
      .d(BrandSafetyMapper(this))
  }
}
