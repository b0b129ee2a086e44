package flipboard.gui.section.item

import flipboard.activities.FlipboardActivity
import flipboard.service.AdManager
import flipboard.util.getActivity

internal class CollapseAction(private val owner: AdItemView, private val listener: FlipboardActivity.OnBackPressedListener) : () -> Unit {
    override fun invoke() {
        AdManager.logAdMetric(owner.feedItem.metricValues?.collapse, owner.feedItem.flintAd, true, false)
        val activity = owner.getActivity()
        activity.removeBackPressedListener(listener)
    }
}
