package flipboard.gui.section.item

import flipboard.model.FeedItem
import flipboard.service.MetricsTracker
import flipboard.service.Section

/**
 * Logs the ad's impression the first time its page comes on screen.
 *
 * @param contentItem the item the ad item refers to
 */
internal class AdLoadContext(private val owner: AdItemView2, private val section: Section?, private val contentItem: FeedItem) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        val ad = owner.getItem().flintAd ?: return
        if (visible && ad.getImpressionValue() != null && !ad.impressionLogged) {
            MetricsTracker.logImpression(ad.getImpressionValue(), MetricsTracker.AdEventType.IMPRESSION, ad.impression_tracking_urls, false, ad)
        }
    }
}
