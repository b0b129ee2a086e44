/*
 * Drives an ExoPlayer shown in a PlayerView, together with a play icon and a loading indicator.
 * The player is created when the view attaches and released when it detaches, and its media source
 * is built from whatever URI bind set at that moment. setSessionActive starts playback when
 * autoplay is on and pauses it when the session ends, reporting the accumulated play time; a tap
 * on the play icon also starts playback. While playing, progress is polled every 400 ms and passed
 * to the callbacks, and pausing saves the position so the next start seeks back to it.
 */
package flipboard.gui

import android.net.Uri
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.R
import app.util.DisplayUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import flipboard.util.Logger
import flipboard.util.VideoPlaybackHelper
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class VideoPlayerController(
    private val playerView: PlayerView,
    internal val playIcon: View,
    internal val loadingView: View
) {
    /**
     * Inflates the video layout into the given parent and builds a controller from its player
     * view, play button and loading indicator.
     */
    companion object Factory {
        fun create(parentFrameLayout: FrameLayout): VideoPlayerController {
            LayoutInflater.from(parentFrameLayout.context).inflate(R.layout.video, parentFrameLayout)
            val playerView = parentFrameLayout.findViewById<PlayerView>(R.id.video_player_view)
            val playIcon = parentFrameLayout.findViewById<View>(R.id.video_play_button)
            val loadingIndicator = parentFrameLayout.findViewById<View>(R.id.video_loading_indicator)
            return VideoPlayerController(playerView, playIcon, loadingIndicator)
        }
    }

    /**
     * Read only when the player is created, so binding a new URL takes effect on the next attach.
     */
    private var mediaUri: Uri? = null
    internal var player: ExoPlayer? = null
    internal var callbacks: Callbacks? = null
    /**
     * playing mirrors the session flag from setSessionActive, while started is true between
     * startPlayback and pausePlayback.
     */
    private var playing = false
    private var started = false
    private var progressDisposable: Disposable? = null
    internal val logger = Logger.getLogger("video")
    /**
     * playStartTime is the elapsedRealtime of the last start and is 0 while paused; totalPlayTime
     * sums the finished intervals until clear.
     */
    private var playStartTime: Long = 0
    private var totalPlayTime: Long = 0
    // -9223372036854775807 marks an unknown time
    internal val currentPosition
        get() = player?.getCurrentPosition() ?: -9223372036854775807L
    /**
     * Both fall back to the unknown marker when no player exists.
     */
    internal val duration
        get() = player?.getDuration() ?: -9223372036854775807L
    /**
     * Position in ms that the next start seeks to.
     */
    internal var playbackPosition: Long = -9223372036854775807L
    private val listener = object : com.google.android.exoplayer2.Player.EventListener {
        override fun onPlaybackParametersChanged(p0: com.google.android.exoplayer2.PlaybackParameters?) {}

        override fun onLoadingChanged(p0: Boolean) {}

        override fun onTimelineChanged(p0: com.google.android.exoplayer2.Timeline?, p1: Any?, reason: Int) {}

        // The loading indicator is visible exactly while buffering, and the visibility check
        // avoids setting it again on each buffering report.
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // state 2 is buffering
            if (playbackState == 2 && loadingView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE)
            } else if (playbackState != 2) {
                loadingView.setVisibility(View.GONE)
            }
        }

        override fun onPositionDiscontinuity(reason: Int) {}

        override fun onSeekProcessed() {}

        override fun onTracksChanged(p0: com.google.android.exoplayer2.source.TrackGroupArray?, p1: com.google.android.exoplayer2.trackselection.TrackSelectionArray?) {}

        override fun onRepeatModeChanged(p0: Int) {}

        override fun onShuffleModeEnabledChanged(p0: Boolean) {}
    }

    /**
     * Both overlays start hidden; bind makes the play icon visible.
     */
    init {
        playIcon.setVisibility(View.GONE)
        loadingView.setVisibility(View.GONE)
        playIcon.setOnClickListener(View.OnClickListener { startPlayback(true) })

        // The player's lifetime follows the view's window attachment.
        playerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                initializePlayer()
            }

            override fun onViewDetachedFromWindow(v: View) {
                releasePlayer()
            }
        })
    }

    internal fun initializePlayer() {
        if (logger.isEnabled) logger.debug("[${hashCode()}] initialize player")
        // Does nothing when a player already exists, so repeated attaches reuse it.
        if (player == null) {
            val videoTrackSelectionFactory = com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory()
            val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
            val player = ExoPlayerFactory.newSimpleInstance(playerView.context, trackSelector)
            player.addListener(listener)
            playerView.setPlayer(player)
            // Playback starts muted.
            player.setVolume(0f)

            val userAgent = DisplayUtils.getUserAgentPair(playerView.context).first
            val dataSourceFactory = com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory(userAgent)
            // Builds a progressive media source over HTTP that sends the app's user agent.
            val videoSource = com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(mediaUri)
            player.prepare(videoSource)

            this.player = player
        }
    }

    /**
     * After release, the position getters report unknown until the next attach.
     */
    internal fun releasePlayer() {
        if (logger.isEnabled) logger.debug("[${hashCode()}] release player")
        player?.release()
        player = null
    }

    fun getPlaybackPosition() = playbackPosition

    /**
     * Marks playback as started and hides the play icon, fading it out first when animate is set.
     * It then seeks to the saved position, starts playing and records the start time for play-time
     * accounting.
     */
    internal fun startPlayback(animate: Boolean = false) {
        started = true
        if (animate) {
            playIcon.animate().alpha(0f).withEndAction {
                playIcon.setVisibility(View.GONE)
                playIcon.setAlpha(1f)
            }
        } else {
            playIcon.setVisibility(View.GONE)
        }
        if (logger.isEnabled) logger.debug("[${hashCode()}] start video at: $playbackPosition")
        player?.seekTo(playbackPosition)
        player?.setPlayWhenReady(true)

        playStartTime = SystemClock.elapsedRealtime()
        // Ticks every 400 ms on the main thread, dropping ticks it cannot handle; at 3000 ms of
        // 12000 ms, onProgress gets 0.25 and 3000. Unknown or zero durations skip the report.
        progressDisposable = Flowable.interval(400, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val duration = duration
                    if (duration > 0) {
                        callbacks?.onProgress(currentPosition.toFloat() / duration, currentPosition)
                    }
                }
    }

    // Start from the beginning when the duration is unknown or less than 500 ms would be left to play.
    fun setPlaybackPosition(playbackPosition: Long) {
        val duration = this.duration
        // For example, with a duration of 10000 a position of 9700 leaves 300 ms and becomes 0,
        // while 4000 is kept; with no player the duration is unknown, so the result is 0.
        this.playbackPosition = if (duration == -9223372036854775807L || duration - playbackPosition < 500) 0 else playbackPosition
    }

    /**
     * Does nothing unless playback was started. The playWhenReady flag chooses whether the player
     * itself is told to stop; the icon, saved position, play time and progress poll are updated
     * either way.
     */
    fun pausePlayback(playWhenReady: Boolean = true) {
        if (!started) { return }
        started = false
        playIcon.setVisibility(View.VISIBLE)

        setPlaybackPosition(currentPosition)
        if (logger.isEnabled) logger.debug("[${hashCode()}] pause video, current playback position: $playbackPosition")
        if (playWhenReady) {
            player?.setPlayWhenReady(false)
        }

        if (playStartTime != 0L) {
            // For example, a start at 10000 ms and a pause at 13500 ms add 3500 ms.
            totalPlayTime += SystemClock.elapsedRealtime() - playStartTime
        }
        playStartTime = 0
        progressDisposable?.dispose()
        progressDisposable = null
    }

    fun measureViews(width: Int, height: Int) {
        playerView.measure(width, height)

        playIcon.measure(width, height)
        loadingView.measure(width, height)
    }

    /**
     * CENTER_CROP maps to zoom, which fills the view and crops; every other scale type fits the
     * whole video.
     */
    fun setScaleType(scaleType: ImageView.ScaleType) {
        val resizeMode = if (scaleType == ImageView.ScaleType.CENTER_CROP) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT
        playerView.setResizeMode(resizeMode)
    }

    /**
     * Shows the player and play icon and stores the URI and callbacks without starting playback.
     */
    fun bind(videoUrl: String, callbacks: Callbacks) {
        if (logger.isEnabled) logger.debug("[${hashCode()}] bind: $videoUrl")
        playerView.setVisibility(View.VISIBLE)
        playIcon.setVisibility(View.VISIBLE)

        mediaUri = Uri.parse(videoUrl)
        this.callbacks = callbacks
    }

    fun clear() {
        if (logger.isEnabled) logger.debug("[${hashCode()}] clear")
        playerView.setVisibility(View.GONE)
        playIcon.setVisibility(View.GONE)
        loadingView.setVisibility(View.GONE)

        mediaUri = null
        callbacks = null
        playStartTime = 0
        totalPlayTime = 0

        // With an unknown duration this sets 0; with a positive duration the subtraction overflows
        // to a negative number, below 500, so the position is 0 as well.
        setPlaybackPosition(-9223372036854775807L)
    }

    /**
     * Starts only when autoplay is enabled, yet playing still records the active flag, so ending
     * the session still calls onSessionEnd. The reported time is the total since the last clear,
     * summed across sessions.
     */
    fun setSessionActive(active: Boolean) {
        if (!playing && active && VideoPlaybackHelper.isAutoplayEnabled()) {
            startPlayback()
        } else if (playing && !active) {
            pausePlayback()
            if (logger.isEnabled) logger.debug("[${hashCode()}] session end, total play time: $totalPlayTime ms")
            callbacks?.onSessionEnd(totalPlayTime)
        }
        playing = active
    }

    /**
     * onProgress receives the position as a fraction of the duration and the position in ms;
     * onSessionEnd receives the summed play time in ms.
     */
    interface Callbacks {
        fun onPlaybackStarted()
        fun onProgress(progress: Float, playTime: Long)
        fun onSessionEnd(totalPlayTime: Long)
    }

}
