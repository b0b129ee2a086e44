package flipboard.service

import android.content.Context
import flipboard.mraid.MraidView
import flipboard.service.MetricsTracker.AdPlacement
import io.reactivex.functions.Function

/** Makes the web view an MRAID ad is shown in ahead of time (kept as the holder's ad view), so the ad's page can show it at once. */
internal class MraidAdMapper(private val manager: AdPlacementManager, private val context: Context) : Function<AdPlacement, AdPlacement> {
    override fun apply(holder: AdPlacement): AdPlacement {
        val item = holder.ad.item
        if (item != null && (item.isMraidAd || item.isMraidAdx) && holder.adView == null) {
            holder.adView = MraidView(context)
        }
        return holder
    }
}
