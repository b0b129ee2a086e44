package flipboard.gui.section.item

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import app.mediacontrol.VideoAdSession
import app.util.observeOnMainThread
import flipboard.gui.FLFlippableVideoView
import flipboard.gui.FLMediaView
import flipboard.io.NetworkAvailable
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.MetricsTracker
import flipboard.service.Section
import flipboard.util.ImageManager
import flipboard.util.VideoPlaybackHelper
import flipboard.util.bindTo
import java.util.concurrent.atomic.AtomicInteger

/**
 * A page that plays a flint video ad inline (e.g. between the pages of the detail view). A tap on the video opens the
 * ad's click-through url, the play button opens the video full screen.
 */
class VideoAdItemView : FrameLayout, SectionItem {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    var feedItem: FeedItem? = null
        private set
    var section: Section? = null
        private set

    /** The playback position to seek to once the video is prepared again, or -1. */
    var bufferingPercent = -1

    /** Which of the video's quartile metrics have been fired. */
    var loadedFlags = BooleanArray(5)

    /** How often the ad was viewed while this view was attached. */
    val viewedCount = AtomicInteger(0)

    var verificationSession: VideoAdSession? = null
        private set
    var videoInfo: Ad.VideoInfo? = null
        private set
    var videoUrl: String? = null
        private set
    var isVertical = false
        private set

    val videoView = FLFlippableVideoView(context)
    val progressBar = ProgressBar(context)
    private val playButton = ImageView(context)
    private val posterView = FLMediaView(context)

    init {
        addView(posterView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(playButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        playButton.setImageResource(android.R.drawable.ic_media_play)
        posterView.visibility = View.GONE
        progressBar.visibility = View.GONE
        playButton.visibility = View.GONE

        videoView.setOnBufferingUpdateListener(BufferingListener(this))
        videoView.setOnClickListener(VideoAdClickListener2(this))
        playButton.setOnClickListener(PlayButtonClickListener2(this))
    }

    override fun setItem(section: Section?, item: FeedItem?) {
        this.section = section
        this.feedItem = item
        if (item == null) {
            return
        }
        val info = item.flintAd?.video_info
        videoInfo = info
        videoUrl = info?.url ?: item.h264URL
        isVertical = info?.vertical ?: false
        loadedFlags = BooleanArray(5)
        bufferingPercent = -1

        verificationSession = VideoAdSession.create(this, context, item.flintAd?.vendor_verification_scripts)
        videoView.visibility = View.VISIBLE
        posterView.visibility = View.GONE
        videoView.setVideoUrl(videoUrl)
        // plays inline when the user allows autoplay, else waits for the play button
        val autoPlay = VideoPlaybackHelper.isAutoplayEnabled()
        videoView.setAutoPlay(autoPlay)
        playButton.visibility = if (autoPlay) View.GONE else View.VISIBLE
        setTag(item)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        videoView.videoStateObservable.observeOnMainThread().bindTo(this).subscribe(VideoStateListener(this))
        MetricsTracker.adHistory.observe().bindTo(this).subscribe(AdImpressionCounter(this))
        // resume the video once the device is online again
        FlipboardManager.instance.networkManager2.observeConnectivity
                .filter { it is NetworkAvailable }
                .observeOnMainThread()
                .bindTo(this)
                .subscribe(VideoAdPlaybackConsumer(this))
    }

    override fun onDetachedFromWindow() {
        videoView.pause()
        super.onDetachedFromWindow()
    }

    /** Shows the play button while the video does not play. */
    fun updatePlayback() {
        progressBar.visibility = View.GONE
        val atEnd = videoView.duration > 0 && videoView.duration - videoView.currentPosition < 500
        playButton.visibility = if (bufferingPercent > 0 || atEnd) View.VISIBLE else View.GONE
    }

    /** Shows the poster image of the ad instead of the video that cannot be played. */
    fun showFallback() {
        val poster = feedItem?.posterImage ?: return
        videoView.visibility = View.GONE
        progressBar.visibility = View.GONE
        posterView.visibility = View.VISIBLE
        ImageManager.createRequestBuilder(context).load(poster).into(posterView)
    }

    override fun setActionClickListener(index: Int, listener: View.OnClickListener?) {
        // the ad page has no action bar
    }

    override fun setTopOffset(topOffset: Int): Boolean = false

    override fun getItem(): FeedItem? = feedItem

    override fun hasActionBar(): Boolean = false

    override fun getView(): View = this
}
