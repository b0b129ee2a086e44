package flipboard.gui

import android.net.Uri
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.R
import app.util.DisplayUtils
import com.google.android.exoplayer2.k
import com.google.android.exoplayer2.l
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import flipboard.util.Logger
import flipboard.util.VideoPlaybackHelper
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class VideoPlayerController(
    private val playerView: PlayerView,
    private val playIcon: View,
    private val loadingView: View
) {
    companion object Factory {
        fun create(parentFrameLayout: FrameLayout): VideoPlayerController {
            LayoutInflater.from(parentFrameLayout.context).inflate(R.layout.video, parentFrameLayout)
            val playerView = parentFrameLayout.findViewById<PlayerView>(R.id.video_player_view)
            val playIcon = parentFrameLayout.findViewById<View>(R.id.video_play_button)
            val loadingIndicator = parentFrameLayout.findViewById<View>(R.id.video_loading_indicator)
            return VideoPlayerController(playerView, playIcon, loadingIndicator)
        }
    }

    private var mediaUri: Uri? = null
    private var player: k? = null
    private var callbacks: Callbacks? = null
    private var playing = false
    private var started = false
    private var progressDisposable: Disposable? = null
    private val logger = Logger.getLogger("video")
    private var playStartTime: Long = 0
    private var totalPlayTime: Long = 0
    // -9223372036854775807 marks an unknown time
    private val currentPosition
        get() = player?.u() ?: -9223372036854775807L
    private val duration
        get() = player?.getDuration() ?: -9223372036854775807L
    private var playbackPosition: Long = -9223372036854775807L
    private val listener = object : com.google.android.exoplayer2.g.a {
        override fun onPlaybackParametersChanged(p0: com.google.android.exoplayer2.o?) {}

        override fun onLoadingChanged(p0: Boolean) {}

        override fun onTimelineChanged(p0: com.google.android.exoplayer2.y?, p1: Any?) {}

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // state 2 is buffering
            if (playbackState == 2 && loadingView.getVisibility() == View.GONE) {
                loadingView.setVisibility(View.VISIBLE)
            } else if (playbackState != 2) {
                loadingView.setVisibility(View.GONE)
            }
        }

        override fun onPositionDiscontinuity() {}

        override fun onSeekProcessed() {}

        override fun onTracksChanged(p0: com.google.android.exoplayer2.source.TrackGroupArray?, p1: com.google.android.exoplayer2.trackselection.e?) {}

        override fun onRepeatModeChanged(p0: Int) {}

        override fun onShuffleModeEnabledChanged(p0: Boolean) {}
    }

    init {
        playIcon.setVisibility(View.GONE)
        loadingView.setVisibility(View.GONE)
        playIcon.setOnClickListener(View.OnClickListener { startPlayback(true) })

        playerView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                initializePlayer()
            }

            override fun onViewDetachedFromWindow(v: View) {
                releasePlayer()
            }
        })
    }

    private fun initializePlayer() {
        if (logger.isEnabled) logger.d("[${hashCode()}] initialize player")
        if (player == null) {
            val videoTrackSelectionFactory = com.google.android.exoplayer2.trackselection.a_2.a_3()
            val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
            val player = l.a(playerView.context, trackSelector)
            player.b(listener)
            playerView.setPlayer(player)
            player.a(0f)

            val userAgent = DisplayUtils.getUserAgentPair(playerView.context).first
            val dataSourceFactory = com.google.android.exoplayer2.h.u(userAgent)
            val videoSource = com.google.android.exoplayer2.source.q.c_2(dataSourceFactory).a(mediaUri)
            player.a(videoSource)

            this.player = player
        }
    }

    private fun releasePlayer() {
        if (logger.isEnabled) logger.d("[${hashCode()}] release player")
        player?.a()
        player = null
    }

    fun getPlaybackPosition() = playbackPosition

    private fun startPlayback(animate: Boolean = false) {
        started = true
        if (animate) {
            playIcon.animate().alpha(0f).withEndAction {
                playIcon.setVisibility(View.GONE)
                playIcon.setAlpha(1f)
            }
        } else {
            playIcon.setVisibility(View.GONE)
        }
        if (logger.isEnabled) logger.d("[${hashCode()}] start video at: $playbackPosition")
        player?.a(playbackPosition)
        player?.a(true)

        playStartTime = SystemClock.elapsedRealtime()
        progressDisposable = Flowable.a(400, TimeUnit.MILLISECONDS)
                .c()
                .a {
                    val duration = duration
                    if (duration > 0) {
                        callbacks?.onProgress(currentPosition.toFloat() / duration, currentPosition)
                    }
                }
    }

    // Start from the beginning when the duration is unknown or less than 500 ms would be left to play.
    fun setPlaybackPosition(playbackPosition: Long) {
        val duration = this.duration
        this.playbackPosition = if (duration == -9223372036854775807L || duration - playbackPosition < 500) 0 else playbackPosition
    }

    fun pausePlayback(playWhenReady: Boolean = true) {
        if (!started) { return }
        started = false
        playIcon.setVisibility(View.VISIBLE)

        setPlaybackPosition(currentPosition)
        if (logger.isEnabled) logger.d("[${hashCode()}] pause video, current playback position: $playbackPosition")
        if (playWhenReady) {
            player?.a(false)
        }

        if (playStartTime != 0L) {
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

    fun setScaleType(scaleType: ImageView.ScaleType) {
        val resizeMode = if (scaleType == ImageView.ScaleType.CENTER_CROP) AspectRatioFrameLayout.RESIZE_MODE_ZOOM else AspectRatioFrameLayout.RESIZE_MODE_FIT
        playerView.setResizeMode(resizeMode)
    }

    fun bind(videoUrl: String, callbacks: Callbacks) {
        if (logger.isEnabled) logger.d("[${hashCode()}] bind: $videoUrl")
        playerView.setVisibility(View.VISIBLE)
        playIcon.setVisibility(View.VISIBLE)

        mediaUri = Uri.parse(videoUrl)
        this.callbacks = callbacks
    }

    fun clear() {
        if (logger.isEnabled) logger.d("[${hashCode()}] clear")
        playerView.setVisibility(View.GONE)
        playIcon.setVisibility(View.GONE)
        loadingView.setVisibility(View.GONE)

        mediaUri = null
        callbacks = null
        playStartTime = 0
        totalPlayTime = 0

        setPlaybackPosition(-9223372036854775807L)
    }

    fun setSessionActive(active: Boolean) {
        if (!playing && active && VideoPlaybackHelper.isAutoplayEnabled) {
            startPlayback()
        } else if (playing && !active) {
            pausePlayback()
            if (logger.isEnabled) logger.d("[${hashCode()}] session end, total play time: $totalPlayTime ms")
            callbacks?.onSessionEnd(totalPlayTime)
        }
        playing = active
    }

    interface Callbacks {
        fun onPlaybackStarted()
        fun onProgress(progress: Float, playTime: Long)
        fun onSessionEnd(totalPlayTime: Long)
    }

}
