/*
 * Finishes a loaded ad placement by setting its pacing and loading time, storing it as the
 * manager's current holder, and then passing it to the callback.
 */
package flipboard.service

import flipboard.service.MetricsTracker.AdPlacement as AdHolder
import io.reactivex.functions.Consumer

internal class AdLoadedConsumer(
  private val adManager: AdPlacementManager,
  private val section: Section,
  private val startTime: Long,
  private val callback: (AdHolder) -> Unit
) : Consumer<AdHolder> {
  override fun accept(adHolder: AdHolder) {
    // Pacing depends on how many ads the manager has placed so far, and the same value gates both
    // items and pages.
    val adPacing = MetricsTracker.getAdPacing2(section, AdPlacementManager.getPlacedAdCount(adManager), false)
    adHolder.ad.apply {
      min_items_before_shown = adPacing
      min_pages_before_shown = adPacing
      loadingTime = System.currentTimeMillis() - startTime
    }
    AdPlacementManager.setCurrentAdHolder(adManager, adHolder)
    callback(adHolder)
  }
}
