/*
 * Replaces the emitted brand safety keys with the parent's ad placement, which receives those keys
 * in the preceding doOnNext.
 */
package flipboard.util

import flipboard.model.BrandSafetyKeys
import flipboard.service.MetricsTracker
import io.reactivex.functions.Function

internal class BrandSafetyMapper(private val parent: BrandSafetyFlatMap)
  : Function<BrandSafetyKeys, MetricsTracker.AdPlacement> {
  override fun apply(t: BrandSafetyKeys): MetricsTracker.AdPlacement {
    return parent.adData
  }
}
