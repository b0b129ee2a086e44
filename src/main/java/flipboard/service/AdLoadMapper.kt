package flipboard.service

import flipboard.model.Ad
import flipboard.service.MetricsTracker.AdPlacement
import flipboard.util.NativeAdHelper
import io.reactivex.functions.Function

/** Takes the first ad answered for a slot and holds it (its item knows its holder) for that slot's position in the feed. */
internal class AdLoadMapper(
    private val manager: AdPlacementManager,
    private val slotIndex: Int,
    private val adCount: Int,
    private val section: Section
) : Function<List<Ad>, AdPlacement> {
    override fun apply(ads: List<Ad>): AdPlacement {
        val ad = ads.first()
        ad.setPage(slotIndex)
        MetricsTracker.log.info("ad for slot %d of %s: %d answered, %d asked for, %d placed so far", slotIndex, section.remoteId,
            ads.size, adCount, AdPlacementManager.getPlacedAdCount(manager))
        return AdPlacement(ad).also { NativeAdHelper.attachAdHolder(it) }
    }
}
