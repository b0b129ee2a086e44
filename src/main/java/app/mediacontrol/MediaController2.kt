/*
 * A horizontal control bar that drives a MediaPlayerControl through a play/pause button, a seek
 * bar and a remaining-time label. show() fades it in and schedules HideRunnable after
 * defaultTimeout; hide() fades it out, and the animator listeners set visibility once each fade
 * ends. A 100 ms Rx ticker is held in progressSubscription, set only by startUpdating() and
 * stopUpdating(), and calls updateProgress() on the main thread. setupListeners() must be called
 * to wire the controls and set the seek bar range.
 */
package app.mediacontrol

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import flipboard.gui.bindView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit

class MediaController2(context: Context, private val mediaPlayer: MediaPlayerControl) : LinearLayout(context) {
    val MSEC: Long = 1
    val SEC = 1000 * MSEC
    val MIN = SEC * 60
    val HOUR = MIN * 60

    private val endTime: TextView by bindView(R.id.media_controller_time)
    internal val seekBar: SeekBar by bindView(R.id.media_controller_seek_bar)
    private val playButton: ImageButton by bindView(R.id.media_controller_play)

    private var progressSubscription: Disposable? = null

    val defaultTimeout: Long = 3000L
    private val hideRunnable = HideRunnable(this)
    private val seekListener = SeekListener(this)

    val animationTime = 300L

    init {
        LayoutInflater.from(context).inflate(R.layout.media_controller, this)
        orientation = LinearLayout.HORIZONTAL
        // Starts gone; the first show() sets it visible only when its fade-in animation ends.
        visibility = View.GONE
    }

    val mediaPlayerController: MediaPlayerControl
        get() = mediaPlayer

    override fun onDetachedFromWindow() {
        // Disposes the ticker so it does not keep calling into a detached view.
        stopUpdating()
        super.onDetachedFromWindow()
    }

    fun isShowing(): Boolean = visibility == VISIBLE

    fun show() {
        updatePlayButton()

        startUpdating()

        animate().alpha(1f).setInterpolator(DecelerateInterpolator()).setDuration(animationTime).setListener(ShowAnimatorListener(this))

        // Clearing a pending hide first means each show() restarts the full timeout instead of
        // stacking timers.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, defaultTimeout)
    }

    fun hide() {
        // Only a visible bar fades out, so a hide() during a running fade-in does nothing.
        if (isShowing()) {
            try {
                stopUpdating()
                animate().alpha(0f).setInterpolator(DecelerateInterpolator()).setDuration(animationTime).setListener(HideAnimatorListener(this))
            } catch (ex: IllegalArgumentException) {
                Log.w("video", "already removed")
            }
        }
    }

    fun updatePlayButton() {
        val resource = if (mediaPlayer.isPlaying) R.drawable.ic_vast_pause else R.drawable.ic_vast_play
        playButton.setImageResource(resource)
    }

    internal fun togglePlayback() {
        val mPlayer = mediaPlayer
        if (mPlayer.isPlaying) {
            // Ticks stop before pausing and restart before starting, so the seek bar only advances
            // while playing.
            stopUpdating()
            mPlayer.pause()
        } else {
            startUpdating()
            mPlayer.start()
        }
        updatePlayButton()
    }

    internal fun updateProgress() {
        val mPlayer = mediaPlayer

        if (mPlayer.isPlaying) {
            val position = mPlayer.currentPosition
            val duration = mPlayer.duration

            // Skip the update while playback is ahead of the buffered data
            if (duration > 0 && mPlayer.bufferPercentage < position * 100 / duration) {
                // Example: position 30000 of 60000 ms is 50%; with 40% buffered, the bar and time
                // keep their previous values.
                return
            }

            if (duration > 0) {
                // Scales to the seek bar range: with max 1000, 30000 of 60000 ms gives 500.
                seekBar.progress = (seekBar.max * position / duration)
            }
            seekBar.secondaryProgress = (mPlayer.bufferPercentage * seekBar.max / 100)

            val remaining = duration - position
            val remainingFormatted = formatTime(remaining)
            // E.g. 30000 ms remaining formats as 00:30 and shows as -00:30; zero or less shows
            // with no minus sign.
            endTime.text = if (remaining > 0) "-$remainingFormatted" else remainingFormatted
        }
    }

    internal fun startUpdating() {
        // Disposing any existing ticker first keeps at most one subscription alive.
        stopUpdating()
        // Ticks every 100 ms; ticks the main thread cannot take yet are dropped rather than
        // queued.
        progressSubscription = io.reactivex.Flowable.interval(100L, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ProgressUpdater(this))
    }

    internal fun stopUpdating() {
        if (progressSubscription != null) {
            progressSubscription!!.dispose()
            progressSubscription = null
        }
    }

    /**
     * Minutes wrap at 60 and hours appear only when nonzero, e.g. 3725000 ms gives 1:02:05.
     */
    private fun formatTime(timeMs: Int): String {
        val totalSeconds = (timeMs / SEC)
        val seconds = totalSeconds % 60
        val minutes = (timeMs / MIN) % 60
        val hours = (timeMs / HOUR)

        return if (hours > 0) {
            Formatter(StringBuilder(), Locale.getDefault()).format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            Formatter(StringBuilder(), Locale.getDefault()).format("%02d:%02d", minutes, seconds).toString()
        }
    }

    fun setupListeners() {
        playButton.setOnClickListener(PlayClickListener(this))
        seekBar.setOnSeekBarChangeListener(seekListener)
        seekBar.max = 1000
    }

    /**
     * The player being driven; the code treats times as milliseconds and bufferPercentage as 0 to
     * 100.
     */
    interface MediaPlayerControl {
        fun start()

        fun pause()

        val duration: Int

        val currentPosition: Int

        fun seekTo(pos: Int)

        val isPlaying: Boolean

        val bufferPercentage: Int

        fun onScrubBackward()
    }
}
