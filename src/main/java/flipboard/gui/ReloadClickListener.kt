/*
 * Click listener that restarts playback on its VideoPlayerController, passing true.
 */
package flipboard.gui

import android.view.View

internal class ReloadClickListener(private val owner: VideoPlayerController) : View.OnClickListener {

    override fun onClick(view: View) {
        owner.startPlayback(true)
    }

}
