package flipboard.gui.section.item

import android.view.View
import flipboard.gui.FLFlippableVideoView

/**
 * Called with the playback position while the storyboard video plays: the video is running, so no progress is shown.
 */
internal class VideoDurationCallback(private val view: StoryboardVideoView) : FLFlippableVideoView.DurationCallback {
    override fun onDurationUpdate(duration: Int) {
        if (duration > 0 && view.progressBar.visibility == View.VISIBLE) {
            view.progressBar.visibility = View.GONE
        }
    }
}
