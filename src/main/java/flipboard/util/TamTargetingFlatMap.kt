package flipboard.util

import flipboard.model.DfpAdSize
import flipboard.service.AdManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class TamTargetingFlatMap(
        private val factory: AdLoadFlatMap,
        private val adData: AdManager.AdPlacement,
        private val adSizes: List<DfpAdSize>,
        private val customTargeting: Map<String, *>,
        private val exclusions: Ref.ObjectRef<List<String>?>
) : Function<Map<String, *>, Observable<AdManager.AdPlacement>> {

  override fun apply(tamCustomTargetingKeyValues: Map<String, *>): Observable<AdManager.AdPlacement> =
          AdLoader.loadDfpNativeAd(adData, factory.allowPreTag, adSizes, tamCustomTargetingKeyValues + customTargeting, exclusions.element)
}
