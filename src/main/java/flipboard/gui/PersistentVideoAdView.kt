/*
 * Lays out and animates a video ad card that shrinks into a compact strip as a collapse progress
 * value goes from 0 to 1. onMeasure sizes the video at 16:9 and derives collapseDistance, onLayout
 * stacks the children and records how far each must move when fully collapsed, and setProgress
 * scales, moves and fades children using those stored values. bindAd must succeed before the
 * session callbacks run, because adItem and the other lateinit fields are set only there. check
 * switches both the player controller and the ActiveTimer; onSessionStarted and onSessionEnded
 * drive the seen flag, viewability tracking and viewed metrics.
 */
package flipboard.gui

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.base.Checker
import app.mediacontrol.pickWidestMp4
import app.mediacontrol.VideoAdSession
import app.resources.R
import app.util.getThemeColor
import app.util.inverseLerp
import app.util.setTextAndVisibility
import com.google.android.exoplayer2.ui.PlayerView
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.service.MetricsTracker
import flipboard.service.AdPlacementManager
import flipboard.service.Section
import flipboard.util.ActiveTimer
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Shows a video ad in a format that can be minimized.
 */
class PersistentVideoAdView(context: Context): FloaterLayout(context), Checker, ActiveTimer.Listener, Floater<PersistentVideoAdView> {

    /**
     * Floater exposes the concrete view; here it is always this instance.
     */
    override val view: PersistentVideoAdView = this

    private val playerView: PlayerView
    private val playButton: View
    private val loadingIndicator: View
    /**
     * bindAd clears this controller and rebinds it for each ad.
     */
    internal val videoAdController: VideoPlayerController
    private val videoContainer: FrameLayout
    internal val progressBar: FLProgressBar
    private val captionView: TextView
    private val labelView: TextView
    private val ctaView: TextView
    private val dismissView: View
    private val floaterHelper: ActiveTimer
    /**
     * Gap kept around the collapsed video and controls; onMeasure and onLayout both use it.
     */
    private val spacing: Int = resources.getDimensionPixelSize(R.dimen.spacing_16)

    /**
     * These lateinit fields are set only in bindAd, and only when the ad has an item and, for
     * adManager and videoUrl, a chosen MP4 URI; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var adItem: FeedItem
    internal lateinit var adManager: AdPlacementManager
    internal lateinit var section: Section
    internal lateinit var videoUrl: String
    /**
     * Exists only while a measured session is possible; onSessionEnded ends it and sets it to
     * null, so it is ended once.
     */
    internal var viewabilityTracker: VideoAdSession? = null
    private var autoPlay: Boolean = false

    /** Array of video quartile metrics that have been fired. */
    internal lateinit var firedQuartileMetrics: BooleanArray

    init {
        LayoutInflater.from(context).inflate(R.layout.persistent_video_ad, this)
        // The lambda's spacing shadows the spacing_16 field; this value is used only for top and
        // bottom padding.
        resources.getDimensionPixelSize(R.dimen.spacing_12).let { spacing ->
            setPadding(0, spacing, 0, spacing)
        }
        setBackgroundColor(context.getThemeColor(R.attr.backgroundDefault))

        playerView = findViewById(R.id.persistent_video_ad_video_player_view)
        playButton = findViewById(R.id.persistent_video_ad_video_play_button)
        loadingIndicator = findViewById(R.id.persistent_video_ad_video_loading_indicator)
        videoAdController = VideoPlayerController(playerView, playButton, loadingIndicator)

        videoContainer = findViewById<FrameLayout>(R.id.persistent_video_ad_video_container).also {
            it.setOnClickListener(AdClickListener(it, this))
        }
        progressBar = findViewById(R.id.persistent_video_ad_progress)
        captionView = findViewById(R.id.persistent_video_ad_caption)
        labelView = findViewById(R.id.persistent_video_ad_label)
        ctaView = findViewById<TextView>(R.id.persistent_video_ad_cta).also {
            it.setOnClickListener(FlintAdClickListener(it, this))
        }
        // Starts hidden and fully transparent; setProgress fades it in during the last tenth of
        // the collapse. Clicks do nothing while no dismiss listener is set.
        dismissView = findViewById<View>(R.id.persistent_video_ad_dismiss).also {
            it.setVisibility(View.INVISIBLE)
            it.setAlpha(0f)
            it.setOnClickListener { dismissListener?.onDismiss() }
        }

        floaterHelper = ActiveTimer(this)
    }

    internal var dismissListener: FloaterDismissListener? = null
    internal var videoProgress: Float = 0f
    /**
     * Set in onMeasure, so it reads 0 before the first measure pass.
     */
    override val collapseDistance: Int
        get() = collapseDistanceInner
    private var collapseDistanceInner: Int = 0

    /**
     * Full-collapse offsets set in onLayout; setProgress scales most of them by progress, but
     * applies the label values whole past the midpoint.
     */
    private var containerTranslationY: Float = 0f
    private var progressTranslationY: Float = 0f
    private var labelTranslationX: Float = 0f
    private var labelTranslationY: Float = 0f
    private var labelScale: Float = 1f
    private var ctaOffset: Float = 0f

    @SuppressLint("RtlHardcoded")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are stacked top-down, with y advancing by the value layoutTop returns for each.
        val startX = paddingLeft
        val endX = right - left - paddingRight
        var y = paddingTop
        y += helper.layoutTop(videoContainer, y, startX, endX, Gravity.CENTER_HORIZONTAL)
        y += helper.layoutTop(progressBar, y, startX, endX, Gravity.CENTER_HORIZONTAL)
        y += helper.layoutTop(captionView, y, startX, endX, Gravity.LEFT)

        val labelHeight = helper.getHeightWithMargins(labelView)
        val ctaHeight = helper.getHeightWithMargins(ctaView)
        // Label and CTA share one row as tall as the taller of them, and each is centered in it;
        // with label 40 and CTA 60, the label sits 10 lower and the CTA at the row top.
        val wrapIndex = max(labelHeight, ctaHeight)
        helper.layoutTop(labelView, y + (wrapIndex - labelHeight) / 2, startX, endX, Gravity.LEFT)
        helper.layoutTop(ctaView, y + (wrapIndex - ctaHeight) / 2, startX, endX, Gravity.RIGHT)

        val collapseDistance = collapseDistanceInner
        // The dismiss button sits at collapseDistance, the top of the collapsed strip, centered
        // against the label's height.
        y = collapseDistance
        val dismissIndex = max(labelView.height, dismissView.height)
        helper.layoutTop(dismissView, y + (dismissIndex - dismissView.height) / 2, startX, endX, Gravity.RIGHT)

        // Set the distances needed to fully minimize the video ad.
        containerTranslationY = (spacing + collapseDistance - videoContainer.top).toFloat()
        // Brings the progress bar's bottom to spacing above the view's bottom.
        progressTranslationY = (bottom - top - spacing - progressBar.bottom).toFloat()
        labelTranslationX = (dismissView.left - labelView.right).toFloat()
        labelTranslationY = collapseDistance + (dismissIndex - labelView.height) / 2 - labelView.top.toFloat()
        // Room left of the dismiss button once the half-width video and two spacings are taken;
        // with 150 free and a 200-wide label, labelScale is 0.75.
        val freeSpaceForLabel = dismissView.left - left - videoContainer.width * .5f - spacing * 2
        labelScale = if (freeSpaceForLabel < labelView.width) freeSpaceForLabel / labelView.width else 1f
        ctaOffset = bottom - top - spacing - ctaView.bottom.toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var y = 0

        val containerParams = videoContainer.layoutParams as ViewGroup.MarginLayoutParams
        val containerWidth = width - paddingLeft - paddingRight - containerParams.leftMargin - containerParams.rightMargin
        // Height follows from 16:9, so a 320-wide container is 180 tall.
        val containerHeight = (containerWidth / (16f / 9)).roundToInt()
        videoContainer.measure(
            MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY)
        )
        y += helper.getHeightWithMargins(videoContainer)

        measureChildView(progressBar, widthMeasureSpec, heightMeasureSpec)
        y += helper.getHeightWithMargins(progressBar)

        measureChildView(captionView, widthMeasureSpec, heightMeasureSpec)
        y += helper.getHeightWithMargins(captionView)

        measureChildView(ctaView, widthMeasureSpec, heightMeasureSpec)
        // The CTA's full width counts as used, so the label is measured to fit beside it.
        measureChildWithMargins(labelView, widthMeasureSpec, helper.getWidthWithMargins(ctaView), heightMeasureSpec, 0)
        y += max(helper.getHeightWithMargins(ctaView), helper.getHeightWithMargins(labelView))

        measureChildView(dismissView, widthMeasureSpec, heightMeasureSpec)
        y += paddingTop + paddingBottom

        // Height of the view once fully collapsed.
        val controlsBottom = spacing + (videoContainer.measuredHeight * .5f).toInt() + progressBar.measuredHeight + spacing
        collapseDistanceInner = y - controlsBottom

        // Animation pivots
        videoContainer.pivotX = 0f
        videoContainer.pivotY = 0f
        // The width and height used here come from the previous layout, so they are 0 before the
        // first one. A right-edge pivot keeps the shrunk label beside the dismiss button.
        labelView.pivotX = labelView.width.toFloat()
        labelView.pivotY = labelView.height / 2f
        progressBar.pivotX = 0f

        setMeasuredDimension(width, y)
    }

    override fun setOnFloaterDismissListener(listener: FloaterDismissListener?) {
        dismissListener = listener
    }

    /**
     * Clearing first means an ad with no item or no MP4 leaves no old video bound. In that case
     * the method returns quietly, and lateinit fields keep earlier values or stay unset.
     */
    fun bindAd(adManager: AdPlacementManager, section: Section, ad: Ad, autoPlay: Boolean = false) {
        videoAdController.clear()
        videoProgress = 0f

        ad.item?.let { adItem ->
            this.adItem = adItem
            this.section = section

            // Only the first creative's linear media files are considered; pickWidestMp4 chooses
            // among them.
            val mediaFiles = adItem.vast?.ad?.Creatives?.firstOrNull()?.Linear?.MediaFiles
            mediaFiles.pickWidestMp4()?.uri?.let { uri ->
                videoUrl = uri
                videoAdController.bind(videoUrl, videoAdListener)
                this.autoPlay = autoPlay

                this.adManager = adManager
                firedQuartileMetrics = adManager.getAdFlags(ad)

                val verificationScripts = adItem.flintAd?.vendor_verification_scripts
                val impressionLogged = adItem.flintAd?.impressionLogged ?: false
                // Viewability is tracked only when verification scripts exist and no impression
                // has been logged yet.
                viewabilityTracker = if (verificationScripts != null && !impressionLogged) {
                    VideoAdSession.create(playerView, context, verificationScripts)
                } else {
                    null
                }

                captionView.setTextAndVisibility(adItem.caption)
                // cta_text is preferred; callToActionText is the fallback.
                ctaView.setTextAndVisibility(adItem.cta_text ?: adItem.callToActionText)
            }
        }
    }

    /**
     * Returns forceCheck unchanged after passing it to both the controller and the timer.
     */
    override fun check(forceCheck: Boolean) = forceCheck.also {
        videoAdController.setSessionActive(forceCheck)
        floaterHelper.setActive(forceCheck)
    }

    override fun onSessionStarted() {
        // With no flintAd, nothing is marked and no viewability session starts.
        adItem.flintAd?.let { flintAd ->
            if (!flintAd.impressionLogged) {
                AdPlacementManager.markPersistentVideoAdSeen()
            }
            viewabilityTracker?.startSession()
        }
    }

    private var lastProgress = 0f
    override fun setProgress(progress: Float) {
        // Repeated values skip all of the property writes below.
        if (lastProgress == progress) {
            return
        }
        lastProgress = progress
        // The caption fades out during the first tenth of the collapse and the dismiss button fades in during the last.
        val containerScale = 1f - .5f * progress
        // Maps progress 0 to 0.1 onto alpha 1 to 0, so 0.05 gives 0.5; past 0.1 it stays 0.
        val captionAlpha = 1f - inverseLerp(progress.coerceAtMost(.1f), 0f, .1f)
        val closeAlpha = inverseLerp(progress.coerceAtLeast(.9f), .9f, 1f)
        // Label and CTA follow the caption fade at the start and the dismiss fade at the end, and
        // are hidden in between.
        val labelAlpha = when {
            progress in 0f..0.1f -> captionAlpha
            progress in 0.9f..1f -> closeAlpha
            else -> 0f
        }

        videoContainer.scaleX = containerScale
        videoContainer.scaleY = containerScale
        videoContainer.translationY = progress * containerTranslationY

        progressBar.scaleX = containerScale
        progressBar.translationY = progress * progressTranslationY

        // Views already GONE are left alone, so they stay out of the layout.
        if (captionView.visibility != View.GONE) {
            captionView.alpha = captionAlpha
            captionView.visibility = if (captionAlpha == 0f) View.INVISIBLE else View.VISIBLE
        }
        if (labelView.visibility != View.GONE) {
            // The label jumps to its collapsed place at 0.5, while labelAlpha is 0, so the jump is
            // not seen.
            if (progress <= 0.5f) {
                labelView.translationX = 0f
                labelView.translationY = 0f
                labelView.scaleX = 1f
                labelView.scaleY = 1f
            } else {
                labelView.translationX = labelTranslationX
                labelView.translationY = labelTranslationY
                labelView.scaleX = labelScale
                labelView.scaleY = labelScale
            }
            labelView.alpha = labelAlpha
        }
        if (ctaView.visibility != View.GONE) {
            // The CTA slides linearly toward the bottom-spacing position set in onLayout.
            ctaView.translationY = progress * ctaOffset
            ctaView.alpha = labelAlpha
            ctaView.visibility = if (labelAlpha == 0f) View.INVISIBLE else View.VISIBLE
        }

        dismissView.alpha = closeAlpha
        dismissView.visibility = if (closeAlpha == 0f) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Created after the init block, but first used by bindAd, after construction has finished.
     */
    private val videoAdListener = SeenAdTracker(this)

    override fun onSessionEnded(playtime: Long) {
        // Viewed metrics are logged with the play time only when the ad has viewed URLs; the
        // viewability session is ended either way.
        adItem.adMetricValues?.viewed?.let { viewedUrls ->
            MetricsTracker.logAdMetricValues(viewedUrls, playtime, null, null, adManager.persistentVideoEnabled)
        }
        viewabilityTracker?.endSession()
        viewabilityTracker = null
    }
}
