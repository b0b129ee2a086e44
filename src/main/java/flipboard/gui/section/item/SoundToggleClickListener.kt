/*
 * Toggles mute on the ad's video controller and swaps the mute button icon to match.
 */
package flipboard.gui.section.item

import android.view.View
import app.resources.DrawableIds
import app.util.getDrawableCompat

class SoundToggleClickListener internal constructor(
        private val floater: ConstructedNativeAdItemView,
        private val videoController: com.google.android.gms.ads.VideoController) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The icon is picked from the state before the toggle: if the video is muted now, it shows
        // the sound-on icon, since the next line unmutes.
        floater.muteButton.setImageDrawable(
                floater.context.getDrawableCompat(
                        if (videoController.isMuted()) DrawableIds.ic_sound_on else DrawableIds.ic_sound_off))
        videoController.mute(!videoController.isMuted())
    }
}
