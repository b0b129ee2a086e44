/*
 * On each tick, sends playback progress as a percentage to the tracker's callbacks. Example:
 * position 1500 and duration 6000 give 25. A duration of zero or less, or a result outside 0 to
 * 100, is skipped.
 */
package flipboard.gui

import io.reactivex.functions.Consumer

internal class ProgressConsumer<T>(private val tracker: VideoPlayerController) : Consumer<Long> {
    override fun accept(l: Long?) {
        val duration = tracker.duration
        if (duration > 0) {
            val progress = (tracker.currentPosition.toFloat()).times(100f) / duration
            if (progress in 0f..100f) {
                tracker.callbacks?.onProgress(progress, duration)
            }
        }
    }

}
