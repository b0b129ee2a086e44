/*
 * Play button clicks toggle playback, then call show() again to restart the hide timer.
 */
package app.mediacontrol

import android.view.View

internal class PlayClickListener(private val controller: MediaController2) : View.OnClickListener {
    override fun onClick(view: View) {
        controller.togglePlayback()
        controller.show()
    }
}
