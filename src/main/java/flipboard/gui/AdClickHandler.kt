/*
 * Marks the owning ad view clicked, then reports the ad click to metrics tracking, passing along
 * the received string.
 */
package flipboard.gui

import flipboard.service.MetricsTracker
import flipboard.util.activity

internal class AdClickHandler(private val owner: MraidAdItemView) : (String) -> Unit {
    override fun invoke(p1: String) {
        MraidAdItemView.performClick(owner)
        MetricsTracker.handleAdClick(owner.activity, null, MraidAdItemView.getContentItem(owner).flintAd, p1)
    }
}
