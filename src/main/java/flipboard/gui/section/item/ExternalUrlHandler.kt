/*
 * Handles an ad click: records the action on the MRAID item, then hands the activity, stored
 * section, item ad and destination URL to MetricsTracker.handleAdClick.
 */
package flipboard.gui.section.item

import flipboard.gui.MraidAdItemView
import flipboard.service.MetricsTracker
import flipboard.service.Section
import flipboard.util.activity

internal class ExternalUrlHandler(private val owner: MraidAdItemView, section: Section) : (String) -> Unit {
    private val section = section
    override fun invoke(destinationUrl: String) {
        owner.recordAction()
        MetricsTracker.handleAdClick(owner.activity, section, owner.feedItem.flintAd, destinationUrl)
    }
}
