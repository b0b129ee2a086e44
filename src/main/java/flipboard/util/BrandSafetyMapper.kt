package flipboard.util

import flipboard.model.BrandSafetyKeys
import flipboard.service.AdManager
import io.reactivex.functions.Function

internal class BrandSafetyMapper(private val parent: BrandSafetyFlatMap)
  : Function<BrandSafetyKeys, AdManager.AdPlacement> {
  override fun apply(t: BrandSafetyKeys): AdManager.AdPlacement {
    return parent.adData
  }
}
