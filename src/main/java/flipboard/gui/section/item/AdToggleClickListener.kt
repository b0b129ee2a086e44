/*
 * Toggles ad video playback on tap, using the owner's floated flag, which AdPlaybackCallback keeps
 * current, to decide whether to pause or play.
 */
package flipboard.gui.section.item

import android.view.View
import com.google.android.gms.ads.VideoController

internal class AdToggleClickListener (private val owner: ConstructedNativeAdItemView, private val adView: VideoController):
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (owner.floated) {
            adView.pause()
        } else {
            adView.play()
        }
    }
}
