/*
 * Once buffering reports 100 percent or more, turns on autoplay for the view's verification
 * session, if it has one.
 */
package flipboard.gui.section.item

import android.media.MediaPlayer

internal class BufferingListener(private val view: VideoAdItemView): MediaPlayer.OnBufferingUpdateListener{

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        if (percent >= 100) {
            view.verificationSession?.setAutoPlay(true)
        }
    }
}
