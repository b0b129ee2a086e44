/*
 * Click handler for a video ad. It starts the ad's playback, logs the click with the VAST
 * click-tracking URLs, and passes the click-through URL to the metrics tracker along with the text
 * view's activity.
 */
package flipboard.gui

import android.view.View
import android.widget.TextView
import app.mediacontrol.getClickThroughUrl
import app.mediacontrol.getClickTrackingUrls
import flipboard.service.MetricsTracker
import flipboard.util.activity

internal class FlintAdClickListener(private val textView: TextView, private val adHolder: PersistentVideoAdView) : View.OnClickListener {

    override fun onClick(v: View) {
        adHolder.videoAdController.startPlayback()
        MetricsTracker.logAdClick(adHolder.adItem.clickValue, getClickTrackingUrls(adHolder.adItem.vast), adHolder.adItem.flintAd, true)
        MetricsTracker.handleAdClick(textView.activity, null, adHolder.adItem.flintAd, getClickThroughUrl(adHolder.adItem.vast))
    }
}
