package flipboard.gui.section.item

import flipboard.activities.FlipboardActivity
import flipboard.service.AdManager
import flipboard.util.getActivity

internal class TapToExpandAction(private val owner: AdItemView, private val listener: FlipboardActivity.OnBackPressedListener) : () -> Unit {
    override fun invoke() {
        AdManager.logAdMetric(owner.feedItem.metricValues?.tap_to_expand, owner.feedItem.flintAd, true, false)
        val activity = owner.getActivity()
        activity.addBackPressedListener(listener)
    }
}
