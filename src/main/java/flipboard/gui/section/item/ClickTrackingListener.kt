/*
 * Logs an ad click for one feed item through MetricsTracker, passing the item's click value,
 * tracking URLs and ad.
 */
package flipboard.gui.section.item

import android.view.View
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker

internal class ClickTrackingListener(private val item: FeedItem) : View.OnClickListener {
    override fun onClick(v: View) {
        MetricsTracker.logAdClick(item.clickValue, item.clickTrackingUrls, item.flintAd, false)
    }
}
