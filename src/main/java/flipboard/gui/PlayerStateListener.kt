/*
 * Mirrors ExoPlayer state changes onto a VideoPlayerController. The loading view shows while
 * buffering and hides when ready. When playback ends, progress is reported as 100 and playback is
 * paused. After every state change, onPlaybackStarted is called if the player has buffered 100
 * percent.
 */
package flipboard.gui

import android.util.Log
import android.view.View
import com.google.android.exoplayer2.Player
import flipboard.util.Logger

class PlayerStateListener(private val owner: VideoPlayerController) : Player.EventListener {

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                owner.loadingView.visibility = View.VISIBLE
            }
            Player.STATE_READY -> {
                owner.loadingView.visibility = View.GONE
            }
            Player.STATE_ENDED -> {
                val logger = owner.logger
                if (logger.isEnabled) {
                    // The log tag is the bare tag for the main logger; any other logger gets its
                    // name appended to the tag.
                    Log.d(if (logger === Logger.MAIN) Logger.logTag else "${Logger.logTag}: ${logger.name}",
                            "[${owner.hashCode()}] playback ended")
                }
                owner.callbacks?.onProgress(100f, owner.duration)
                owner.pausePlayback(false)
            }
        }
        // This check runs on every state change, not just buffering, so onPlaybackStarted can fire
        // more than once.
        if (owner.player != null && owner.player?.getBufferedPercentage() == 100) {
            val logger = owner.logger
            if (logger.isEnabled) {
                Log.d(if (logger === Logger.MAIN) Logger.logTag else "${Logger.logTag}: ${logger.name}",
                        "[${owner.hashCode()}] buffering complete")
            }
            owner.callbacks?.onPlaybackStarted()
        }
    }
}
