/*
 * Stores fetched brand safety keys, as a side effect, on the ad placement held by the owning
 * BrandSafetyFlatMap.
 */
package flipboard.util

import flipboard.model.BrandSafetyKeys
import io.reactivex.functions.Consumer

internal class BrandSafetyConsumer(
  private val owner: BrandSafetyFlatMap
) : Consumer<BrandSafetyKeys> {
  override fun accept(keys: BrandSafetyKeys) {
    owner.adData.brandSafetyKeys = keys
  }
}
