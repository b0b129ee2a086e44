/*
 * Applies a video ad activity's result: restores the fired quartile flags when present, seeks the
 * ad controller, and calls the dismiss listener if playback finished. Without extras it does
 * nothing.
 */
package flipboard.gui

import android.content.Intent

internal class VideoAdResultHandler(val owner: AdClickListener) : Function1<Intent?, Unit> {
    override fun invoke(intent: Intent?) {
        val resultData = intent?.extras ?: return
        val fired = resultData.getBooleanArray("video_fired_imp")
        fired?.let { owner.holder.firedQuartileMetrics = it }
        val videoController = owner.holder.videoAdController
        // Bundle.getInt yields 0 for a missing key, so a result without this key seeks to position
        // 0.
        val seekTo = resultData.getInt("vast_seek_to").toLong()
        videoController.setPlaybackPosition(seekTo)
        val playbackComplete = resultData.getBoolean("result_data_playback_completed")
        if (playbackComplete) {
            owner.holder.dismissListener?.onDismiss()
        }
    }

}
