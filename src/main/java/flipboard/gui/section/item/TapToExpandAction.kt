/*
 * Logs the item's tap_to_expand ad metric, then registers the given back-press listener on the
 * owner's activity; CollapseAction removes that same listener.
 */
package flipboard.gui.section.item

import flipboard.activities.FlipboardActivity
import flipboard.gui.MraidAdItemView
import flipboard.service.MetricsTracker
import flipboard.util.activity

internal class TapToExpandAction(private val owner: MraidAdItemView, private val listener: FlipboardActivity.OnBackPressedListener) : () -> Unit {
    override fun invoke() {
        MetricsTracker.logAdMetric(owner.feedItem.metricValues?.tap_to_expand, owner.feedItem.flintAd, true, false)
        val activity = owner.activity
        activity.addBackPressedListener(listener)
    }
}
