/*
 * Mirrors ad video playback events onto the owning native ad view. Pause and end clear its floated
 * flag and show the play icon, play sets the flag and shows the pause icon, and start only sets
 * the flag. End also notifies the owner's floater dismiss listener, if one is set.
 * AdToggleClickListener reads this same flag to choose between pause and play.
 */
package flipboard.gui.section.item

import app.R
import app.util.getDrawableCompat
import com.google.android.gms.ads.VideoController

internal class AdPlaybackCallback(private val owner: ConstructedNativeAdItemView) : VideoController.VideoLifecycleCallbacks() {

    override fun onVideoPause() {
        owner.floated = false
        owner.playButton.setImageDrawable(owner.context.getDrawableCompat(R.drawable.ic_play))
        super.onVideoPause()
    }

    override fun onVideoStart() {
        owner.floated = true
        super.onVideoStart()
    }

    override fun onVideoPlay() {
        owner.floated = true
        owner.playButton.setImageDrawable(owner.context.getDrawableCompat(R.drawable.ic_pause))
        super.onVideoPlay()
    }

    override fun onVideoEnd() {
        owner.floated = false
        owner.playButton.setImageDrawable(owner.context.getDrawableCompat(R.drawable.ic_play))
        owner.floaterDismissListener?.onDismiss()
        super.onVideoEnd()
    }
}
