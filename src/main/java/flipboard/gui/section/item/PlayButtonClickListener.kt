/*
 * When clicked, hides the owner's play button, gives its video view the owner item's video URL,
 * then starts playback.
 */
package flipboard.gui.section.item

import android.view.View

internal class PlayButtonClickListener(private val owner: StoryboardVideoView) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.playButton.visibility = View.GONE
        owner.videoView.setVideoUrl(owner.item.customizerVideoUrl)
        owner.videoView.play()
    }
}
