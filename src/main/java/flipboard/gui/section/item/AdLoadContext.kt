package flipboard.gui.section.item

import flipboard.model.Ad
import flipboard.service.MetricsTracker
import flipboard.service.Section

/**
 * Logs the ad's impression the first time its page comes on screen.
 */
internal class AdLoadContext(private val owner: AdItemView2, private val section: Section?, private val ad: Ad) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        if (visible && ad.getImpressionValue() != null && !ad.impressionLogged) {
            MetricsTracker.logImpression(ad.getImpressionValue(), MetricsTracker.AdEventType.IMPRESSION, ad.impression_tracking_urls, false, ad)
        }
    }
}
