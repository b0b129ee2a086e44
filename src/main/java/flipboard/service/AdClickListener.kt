package flipboard.service

import android.view.View

/** Reports a click on a native ad's view (the ad SDK opens the ad's destination itself). */
internal class AdClickListener(private val source: NativeAdViewSource) : View.OnClickListener {
    override fun onClick(view: View) {
        val ad = source.adHolder.ad
        MetricsTracker.logAdClick(ad.click_value, ad.click_tracking_urls, ad, true)
    }
}
