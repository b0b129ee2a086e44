/*
 * Resumes the view's video for every network state it receives; the state itself is ignored.
 */
package flipboard.gui.section.item

import io.reactivex.functions.Consumer
import flipboard.io.NetworkState

internal class VideoAdPlaybackConsumer(private val view: VideoAdItemView): Consumer<NetworkState> {
    override fun accept(t: NetworkState?) {
        view.videoView.play()
    }
}
