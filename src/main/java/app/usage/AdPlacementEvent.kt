package app.usage

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import flipboard.model.Ad
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.NativeAdHelper
import flipboard.util.reportException

/**
 * Functor that logs an usage event representing the placement of an ad in the application.
 * @param section Section that the item is being placed into (in case of an ad creative block) or the current section (in the case of a dynamic native ad)
 * @param pageNum Magazine page number that the item is being placed on
 * @param flipCount Count of all tiles in the section before making this placement.
 * @param ad Ad for this creative item.
 */
internal class AdPlacementEvent(private val section: Section,
                       private val pageNum: Int,
                       private val flipCount: Int,
                       private val ad: Ad) : () -> Unit {

    override fun invoke() {
        logPlacement()
    }

    fun logPlacement() {
        val event = UsageEvent.create(
                UsageEvent.EventAction.ad_placement, UsageEvent.EventCategory.general)

        event.set(UsageEvent.CommonEventData.section_id, section.remoteId)
        event.set(UsageEvent.CommonEventData.type, UsageEvents.getSectionTypeName(section))
        event.set(UsageEvent.CommonEventData.page_num, pageNum)
        event.set(UsageEvent.CommonEventData.flip_count, flipCount)

        try {
            val adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                    FlipboardManager.instance.appContext)
            adIdInfo?.let {
                event.set(UsageEvent.CommonEventData.success, if (it.isLimitAdTrackingEnabled) 1 else 0)
            }
        } catch (ex: Exception) {
            reportException(ex)
        }

        event.set(UsageEvent.CommonEventData.display_style, AdDisplayStyles.getAdDisplayStyle(ad))
        event.set(UsageEvent.CommonEventData.time_spent, ad.loadingTime)

        section.meta2.adHints?.let { adHints ->
            NativeAdHelper.findDfpAdUnit(adHints)?.let { dfpUnit ->
                event.set(UsageEvent.CommonEventData.target_id, dfpUnit.unit_id)
                event.set(UsageEvent.CommonEventData.method, dfpUnit.kvs?.get("udid"))
            }
        }
        event.submit()
    }
}
