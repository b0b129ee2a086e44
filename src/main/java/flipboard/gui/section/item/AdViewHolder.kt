package flipboard.gui.section.item

import android.view.View
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker
import flipboard.service.Section
import flipboard.util.activity

/**
 * Handles a tap on a native ad page: logs the click on the ad and opens the item the ad refers to.
 *
 * @param contentItem the item the ad item refers to
 */
internal class AdViewHolder(private val owner: AdItemView2, private val section: Section?, private val contentItem: FeedItem) : View.OnClickListener {
    override fun onClick(v: View) {
        val ad = owner.getItem().flintAd
        if (ad != null) {
            MetricsTracker.logAdClick(ad.click_value, ad.click_tracking_urls, ad, false)
        }
        MetricsTracker.handleAdClick(v.activity, section, ad, contentItem.sourceURL)
    }
}
