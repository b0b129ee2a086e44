/*
 * Carousel page that plays a feed item's video inside a frame, with an optional overlay view
 * stacked on it. setItem binds the item and must run before page activation or timer callbacks,
 * because feedItem is lateinit and the metric reporting reads it. Page activation drives playback:
 * with autoplay it plays or pauses directly, without it only shows the play button; every
 * deactivation pauses and reports loop and watch-time metrics. An ActiveTimer, switched through
 * check, also reports those metrics when its session ends while the view is visible.
 */
package flipboard.gui.section.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.base.Checker
import app.resources.LayoutResources
import app.resources.ViewIds
import flipboard.gui.FLFlippableVideoView
import flipboard.gui.bindView
import flipboard.gui.section.CarouselPage
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker
import flipboard.service.Section
import flipboard.util.ActiveTimer
import flipboard.util.VideoPlaybackHelper

class StoryboardVideoView(context: Context) : FrameLayout(context), CarouselPage, SectionItem, ActiveTimer.Listener, Checker {

    /**
     * Assigned in setItem; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var feedItem: FeedItem
    override fun getItem() = feedItem

    internal val videoView: FLFlippableVideoView by bindView(ViewIds.storyboard_video_view)
    private val videoFrame: FrameLayout by bindView(ViewIds.storyboard_video_frame)
    val progressBar: ProgressBar by bindView(ViewIds.storyboard_progress_bar)
    val playButton: View by bindView(ViewIds.storyboard_video_play_button)

    /**
     * Timer with this view as listener; check sets its active flag and onSessionEnded receives its
     * total duration.
     */
    private val activeTimer = ActiveTimer(this)
    private var overlayView: OverlayItemView? = null
    /**
     * Views this class added to videoFrame, kept so setItem can remove them without touching the
     * frame's inflated children.
     */
    private val frameViews = mutableListOf<View>()
    private var firedImpressions = BooleanArray(5)

    init {
        LayoutInflater.from(context).inflate(LayoutResources.item_storyboard_video, this)
        //init play button
        playButton.setOnClickListener(PlayButtonClickListener(this))
    }

    override fun setCarouselPageActive(active: Boolean) {
        // Autoplay is read again on each activation change, so a changed setting applies at the
        // next activation or deactivation.
        val autoPlay = VideoPlaybackHelper.isAutoplayEnabled()
        videoView.setPageActive(active)
        videoView.setAutoPlay(autoPlay)

        if (autoPlay) {
            playButton.visibility = View.GONE

            if (active) {
                videoView.play()
            } else {
                videoView.pause()
                reportPlaybackMetrics()
            }
        } else {
            if (active) {
                // Without autoplay, becoming active only shows the play button and hides the
                // spinner; playback waits for a tap.
                playButton.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            } else {
                videoView.pause()
                reportPlaybackMetrics()
            }
        }
        overlayView?.setCarouselPageActive(active)
    }

    /**
     * Each metric is logged only if its metric value exists. Loops log loopCount + 1, so a
     * loopCount of 2 logs 3, and the count is then reset for the next report. Watched time is
     * logged only above 1 and is not reset here.
     */
    private fun reportPlaybackMetrics() {
        feedItem.metricValues?.loops?.let {
            MetricsTracker.logAdMetricAt(it, (videoView.loopCount + 1).toLong(), feedItem.flintAd, false, null, false)
            videoView.resetLoopCount()
        }
        feedItem.metricValues?.playback_duration?.let {
            val videoDuration = videoView.totalWatchedTime
            if (videoDuration > 1) {
                MetricsTracker.logAdMetricAt(it, videoDuration, feedItem.flintAd, false, null, false)
            }
        }
    }

    override fun setItem(section: Section, item: FeedItem) {
        feedItem = item
        // Clearing earlier overlays first keeps repeated setItem calls from stacking overlay views
        // in the frame.
        for (view in frameViews) {
            videoFrame.removeView(view)
        }
        frameViews.clear()

        val autoPlay = VideoPlaybackHelper.isAutoplayEnabled()
        // Only with autoplay does the video view get the customizer URL at bind time.
        if (autoPlay) {
            videoView.setVideoUrl(item.customizerVideoUrl)
        }
        videoView.setAudioIconVisible(true)
        // Muted unless render hints explicitly set autoplayWithoutSound to false; a missing hint
        // or value means muted.
        videoView.setMuted(feedItem.itemRenderHints?.autoplayWithoutSound ?: true)
        // Only items with video info get a click-tracking listener; otherwise the frame is made
        // non-clickable.
        if (feedItem.videoInfo != null) {
            videoFrame.setOnClickListener(ClickTrackingListener(item))
        } else {
            videoFrame.isClickable = false
        }
        // Playback state changes and duration reports are handed to helper objects bound to this
        // view.
        videoView.videoStateObservable.subscribe(VideoStateConsumer(this))
        videoView.setDurationCallback(VideoDurationCallback(this))

        // An overlay is built only for a non-null, non-empty customization list; it gets index 0,
        // is added to the frame and is tracked in frameViews for removal later.
        feedItem.overlayCustomizations?.let {
            if (it.isNotEmpty()) {
                overlayView = OverlayItemView(context).apply {
                    index = 0
                    setItem(section, item)
                    videoFrame.addView(this)
                    frameViews.add(this)
                }
            }
        }
    }

    /**
     * Copies the active flag into the timer and returns it unchanged.
     */
    override fun check(active: Boolean): Boolean {
        activeTimer.isActive = active
        return active
    }

    override fun onSessionStarted() {
    }

    /**
     * Metrics are reported at session end only while the view is VISIBLE; invisible or gone views
     * skip the report.
     */
    override fun onSessionEnded(totalDuration: Long) {
        if (visibility == View.VISIBLE) {
            reportPlaybackMetrics()
        }
    }

    override fun setActionClickListener(position: Int, listener: OnClickListener) {
        //TODO not implemented
    }

    /**
     * Accepts any top offset without applying it.
     */
    override fun setTopOffset(offsetPx: Int) = true
    override fun hasActionBar() = true

    override fun getView() = this
}
