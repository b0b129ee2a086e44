package flipboard.gui.section.item

import android.view.View
import flipboard.model.Ad
import flipboard.service.MetricsTracker
import flipboard.service.Section
import flipboard.util.activity

/**
 * Handles a tap on a native ad page: logs the click and opens the ad's destination.
 */
internal class AdViewHolder(private val owner: AdItemView2, private val section: Section?, private val ad: Ad) : View.OnClickListener {
    override fun onClick(v: View) {
        MetricsTracker.logAdClick(ad.click_value, ad.click_tracking_urls, ad, false)
        MetricsTracker.handleAdClick(v.activity, section, ad, owner.getItem().sourceURL)
    }
}
