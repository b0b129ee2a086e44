/*
 * Loads a DFP native ad once the pretagging key-values arrive, merging them with the request's own
 * custom targeting and using whatever exclusions the shared Ref holds at that moment.
 */
package flipboard.util

import flipboard.model.DfpAdSize
import flipboard.service.MetricsTracker
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class TamTargetingFlatMap(
        private val factory: AdLoadFlatMap,
        private val adData: MetricsTracker.AdPlacement,
        private val adSizes: List<DfpAdSize>,
        private val customTargeting: Map<String, *>,
        private val exclusions: Ref.ObjectRef<List<String>?>
) : Function<Map<String, *>, Observable<MetricsTracker.AdPlacement>> {

  /**
   * The request's own targeting wins on duplicate keys, because the right-hand map of + overrides
   * the left. Entries with null values are dropped before the helper is called.
   */
  override fun apply(tamCustomTargetingKeyValues: Map<String, *>): Observable<MetricsTracker.AdPlacement> =
          NativeAdHelper.handleDfpNativeAd(adData, factory.allowPreTag, adSizes, (tamCustomTargetingKeyValues + customTargeting).entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(), exclusions.element)
}
