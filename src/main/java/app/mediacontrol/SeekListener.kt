/*
 * Seeks the player while the user drags, pausing periodic updates during the drag and reporting
 * drags that end behind where they began.
 */
package app.mediacontrol

import android.widget.SeekBar

class SeekListener(private val controller: MediaController2) : SeekBar.OnSeekBarChangeListener {
    private var progressAtStart: Int = 0

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser) {
            return
        }
        val duration = controller.mediaPlayerController.duration
        // E.g. duration 60000 ms, progress 250 of max 1000 seeks to 15000 ms.
        controller.mediaPlayerController.seekTo(duration * progress / controller.seekBar.max)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        progressAtStart = controller.seekBar.progress
        // Stops the ticker so it does not move the thumb under the finger.
        controller.stopUpdating()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (controller.seekBar.progress < progressAtStart) {
            controller.mediaPlayerController.onScrubBackward()
        }
        progressAtStart = controller.seekBar.progress
        controller.updateProgress()
        controller.updatePlayButton()
        controller.startUpdating()
    }
}
