/*
 * Logs the item's collapse ad metric, then removes the given back-press listener from the owner's
 * activity, undoing what TapToExpandAction registers.
 */
package flipboard.gui.section.item

import flipboard.activities.FlipboardActivity
import flipboard.gui.MraidAdItemView
import flipboard.service.MetricsTracker
import flipboard.util.activity

internal class CollapseAction(private val owner: MraidAdItemView, private val listener: FlipboardActivity.OnBackPressedListener) : () -> Unit {
    override fun invoke() {
        MetricsTracker.logAdMetric(owner.feedItem.metricValues?.collapse, owner.feedItem.flintAd, true, false)
        val activity = owner.activity
        activity.removeBackPressedListener(listener)
    }
}
