package flipboard.gui

import io.reactivex.functions.Consumer

internal class ProgressConsumer<T>(private val tracker: VideoPlayerController) : Consumer<Long> {
    override fun accept(l: Long?) {
        val duration = tracker.getDuration()
        if (duration > 0) {
            val progress = (tracker.getCurrentPosition().toFloat()).times(100f) / duration
            if (progress in 0..100) {
                tracker.getCallbacks()?.onProgress(progress, duration)
            }
        }
    }

}
