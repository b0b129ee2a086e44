package flipboard.gui

import android.view.View
import android.widget.TextView
import app.mediacontrol.VastUtils
import flipboard.service.AdManager
import flipboard.util.getActivity

internal class FlintAdClickListener(private val textView: TextView, private val adHolder: PersistentVideoAdView) : View.OnClickListener {

    override fun onClick(v: View) {
        adHolder.getVideoAdController().startPlayback()
        AdManager.logAdClick(adHolder.getAdItem().clickValue, VastUtils.getClickTrackingUrls(adHolder.getAdItem().vast), adHolder.getAdItem().flintAd, true)
        AdManager.handleAdClick(textView.getActivity(), null, adHolder.getAdItem().flintAd, VastUtils.getClickThroughUrl(adHolder.getAdItem().vast))
    }
}
