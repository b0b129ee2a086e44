package flipboard.gui

import android.view.View
import android.widget.TextView
import app.mediacontrol.VastUtils
import flipboard.service.MetricsTracker
import flipboard.util.activity

internal class FlintAdClickListener(private val textView: TextView, private val adHolder: PersistentVideoAdView) : View.OnClickListener {

    override fun onClick(v: View) {
        adHolder.getVideoAdController().startPlayback()
        MetricsTracker.logAdClick(adHolder.getAdItem().clickValue, VastUtils.getClickTrackingUrls(adHolder.getAdItem().vast), adHolder.getAdItem().flintAd, true)
        MetricsTracker.handleAdClick(textView.activity, null, adHolder.getAdItem().flintAd, VastUtils.getClickThroughUrl(adHolder.getAdItem().vast))
    }
}
