/*
 * Builds and submits one app-enter usage event tagged with the target id, adding the advertising
 * id and its limit flag when Play services can supply them. When the id info comes back null, or
 * Play services is unavailable or repairable, it sets limit ad tracking on the manager instead. An
 * I/O error only prints the stack trace. It then takes the manager's pending nav source and
 * referrer, clearing both so that only this event carries them.
 */
package flipboard.service

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import flipboard.toolbox.usage.UsageEvent
import java.io.IOException

internal class AdTrackingRunnable(private val manager: FlipboardManager, private val targetId: String) : Runnable {
    override fun run() {
            val usageEvent = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.app)
            usageEvent.set(UsageEvent.CommonEventData.target_id, targetId)
            try {
                // getAdvertisingIdInfo blocks and may not be called on the main thread, so run()
                // belongs on a worker thread.
                val adId = AdvertisingIdClient.getAdvertisingIdInfo(manager.appContext)
                if (adId == null) {
                    manager.setLimitAdTracking(true)
                } else {
                    usageEvent["ads_tracking_id"] = adId.getId()
                    usageEvent["limit_ads_tracking"] = adId.isLimitAdTrackingEnabled()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: GooglePlayServicesNotAvailableException) {
                manager.setLimitAdTracking(true)
            } catch (e: GooglePlayServicesRepairableException) {
                manager.setLimitAdTracking(true)
            }

            if (manager.getNavSource() != null) {
                usageEvent.set(UsageEvent.CommonEventData.nav_from, manager.getNavSource())
                manager.setNavSource(null)
            }
            usageEvent.set(UsageEvent.CommonEventData.url, manager.getReferrer())
            manager.setReferrer(null)
            usageEvent.submit()
    }

}
