/*
 * Pauses playback through the given media controller whenever the system broadcasts that audio is
 * becoming noisy. The `registered` flag makes repeated register or unregister calls do nothing,
 * and unregister has no effect before register.
 */
package flipboard.media

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.support.v4.media.session.MediaControllerCompat

/**
 * Helper class for listening for when headphones are unplugged (or the audio
 * will otherwise cause playback to become "noisy").
 */
internal class BecomingNoisyReceiver(
        private val context: Context,
        mediaController: MediaControllerCompat) : BroadcastReceiver() {

    private val mediaController: MediaControllerCompat = mediaController

    private val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

    private var registered = false

    fun register() {
        if (!registered) {
            context.registerReceiver(this, intentFilter)
            registered = true
        }
    }

    fun unregister() {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }

    /**
     * Any delivered intent pauses playback, because the filter admits only the becoming-noisy
     * action.
     */
    override fun onReceive(context: Context, intent: Intent) {
        mediaController.transportControls.pause()
    }
}
