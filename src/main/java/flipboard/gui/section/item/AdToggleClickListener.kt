package flipboard.gui.section.item

import android.view.View
import com.google.android.gms.ads.m

internal class AdToggleClickListener (private val owner: ConstructedNativeAdItemView, private val adView: m):
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (owner.floated) {
            adView.e()
        } else {
            adView.f()
        }
    }
}
