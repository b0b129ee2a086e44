/*
 * Maps each playback state event of a storyboard video to the visibility of its progress bar and
 * play button, running for every event of whatever stream it is subscribed to.
 */
package flipboard.gui.section.item

import android.view.View
import flipboard.gui.FLFlippableVideoView
import flipboard.gui.FLFlippableVideoView.PlaybackState
import io.reactivex.functions.Consumer

/**
 * Shows the storyboard video's progress bar while the video loads or buffers, and its play button once it stops.
 */
internal class VideoStateConsumer(private val view: StoryboardVideoView) : Consumer<FLFlippableVideoView.PlaybackStateEvent> {
    override fun accept(event: FLFlippableVideoView.PlaybackStateEvent) {
        when (event.message) {
            // The play button is left as it is here, so it can still show while loading.
            PlaybackState.Preparing, PlaybackState.Buffering -> view.progressBar.visibility = View.VISIBLE
            // Only Playing hides both views at once.
            PlaybackState.Playing -> {
                view.progressBar.visibility = View.GONE
                view.playButton.visibility = View.GONE
            }
            // Any stop, end or failure lets the user start again.
            PlaybackState.Completed, PlaybackState.Stopped, PlaybackState.Error -> {
                view.progressBar.visibility = View.GONE
                view.playButton.visibility = View.VISIBLE
            }
            else -> view.progressBar.visibility = View.GONE
        }
    }
}
