/*
 * Registers the becoming-noisy receiver while the session plays or buffers and unregisters it
 * otherwise.
 */
package flipboard.media

import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

/** Listens for unplugged headphones only while audio plays. */
internal class ControllerCallback(private val service: MediaPlaybackService) : MediaControllerCompat.Callback() {
    /**
     * Runs on every session state change; any state but playing or buffering, null included,
     * unregisters.
     */
    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        if (state?.state == PlaybackStateCompat.STATE_PLAYING || state?.state == PlaybackStateCompat.STATE_BUFFERING) {
            // Called on every playing or buffering update, not only the first.
            service.becomingNoisyReceiver.register()
        } else {
            service.becomingNoisyReceiver.unregister()
        }
    }
}
