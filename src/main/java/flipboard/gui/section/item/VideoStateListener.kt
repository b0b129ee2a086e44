/*
 * Maps playback state events of a video ad view to UI and playback changes: a spinner while
 * preparing, a one-time seek to a saved position once prepared, a playback refresh on play, pause
 * or stop, and error reporting with a poster fallback. Other states are ignored.
 */
package flipboard.gui.section.item

import android.view.View
import io.reactivex.functions.Consumer
import flipboard.gui.FLFlippableVideoView
import flipboard.gui.FLFlippableVideoView.PlaybackState
import flipboard.util.reportException

internal class VideoStateListener(private val view: VideoAdItemView) : Consumer<FLFlippableVideoView.PlaybackStateEvent> {
    override fun accept(videoStateEvent: FLFlippableVideoView.PlaybackStateEvent) {
        videoStateEvent.message.let {
            when (it) {
                PlaybackState.Preparing -> view.progressBar.visibility = View.VISIBLE
                PlaybackState.Prepared -> {
                    // Seeks only for positive positions and then resets to -1, so a saved position
                    // is applied once; 0 and -1 both skip the seek.
                    if (view.bufferingPercent > 0) {
                        view.videoView.seekTo(view.bufferingPercent)
                        view.bufferingPercent = -1
                    }
                }
                PlaybackState.Playing, PlaybackState.Paused, PlaybackState.Stopped -> view.updatePlayback()
                PlaybackState.Error -> {
                    reportException(IllegalStateException("Error playing video"))
                    // The error is always reported, but the fallback is shown only when a poster
                    // image exists.
                    if (view.feedItem?.posterImage != null) {
                        view.showFallback()
                    }
                }
                else -> {
                }
            }
        }
    }
}
