/*
 * Shows one native ad card inside a FloaterLayout and measures and places every child by hand. The
 * card can be a Facebook ad, a DFP unified or custom template ad, or a plain content item with an
 * image. setItem must run first: it resets all children, chooses which media view is visible and
 * sets aspectRatio. onMeasure turns that ratio into a media height, and onLayout turns the final
 * positions into the travel and scale values that applyTransition uses to shrink the DFP media
 * into the bottom corner and form a compact floating bar. Visibility checks feed an ActiveTimer,
 * whose session callbacks pause and resume DFP video and log viewed time.
 */
package flipboard.gui.section.item

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.base.Checker
import app.resources.R
import flipboard.util.ActiveTimer
import app.util.getColorCompat
import app.util.getThemeColor
import app.util.inverseLerp
import app.util.lerp
import app.util.setTextAndVisibility
import com.facebook.ads.AdChoicesView
import com.facebook.ads.MediaView
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import flipboard.gui.DismissListener
import flipboard.gui.FLMediaView
import flipboard.gui.Floater
import flipboard.gui.FloaterLayout
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.FeedItem
import flipboard.model.Image
import flipboard.service.MetricsTracker
import flipboard.service.Config
import flipboard.util.ImageManager
import flipboard.util.activity
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * As a Checker, it passes visibility changes to its ActiveTimer. As that timer's listener, it lets
 * session start and end drive video playback and metrics.
 */
class ConstructedNativeAdItemView(context: Context) : FloaterLayout(context), Checker, ActiveTimer.Listener {
    private val backgroundView: View
    private val titleView: TextView
    private val promotedTextView: TextView
    private val advertiserView: TextView
    private val publisherView: TextView
    private val ctaView: TextView
    private val excerptView: TextView
    private val imageView: FLMediaView
    private val facebookMediaView: MediaView
    private val dfpWrapper: View
    private val dfpMediaView: com.google.android.gms.ads.formats.MediaView
    private val choicesContainer: ViewGroup
    private val publisherLogoView: FLMediaView
    internal val playButton: ImageView
    internal val muteButton: ImageView
    private val dismissView: View
    /**
     * Assigned by setItem. Attach, detach and session callbacks all read it, so setItem must be
     * called before any of them, or the lateinit access throws.
     */
    private lateinit var adItem: FeedItem
    /**
     * Assigned only when the ad item has a refersTo item. For an ad without one, this stays unset
     * or keeps the previous item. onSessionEnded and reportAdClick both read it.
     */
    private lateinit var contentItem: FeedItem
    /**
     * Set by wrapInNativeAdView. While it is non-null, setItem leaves the existing click listeners
     * on the asset views instead of clearing them.
     */
    internal var nativeAdView: UnifiedNativeAdView? = null
    /**
     * Read in onSessionEnded: while this is true, a paused video is flagged to resume at the next
     * session.
     */
    internal var floated = false
    /** Whether the DFP video is played and paused together with the visibility session.  */
    private var autoplayEnabled = true
    /**
     * True only when a DFP video controller reports video content. It selects the 1.77 fallback
     * when aspectRatio is 0.
     */
    private var hasVideo = false
    /**
     * Media width divided by height. A value of 0 means unknown and is replaced in
     * getImageOrVideoAspectRatio.
     */
    private var aspectRatio = 1.91f
    /**
     * Keeps the Facebook ad from being registered twice across repeated attaches, and pairs each
     * registration with exactly one unregister on detach.
     */
    private var facebookAttached = false
    private val visibilityTracker: ActiveTimer
    /**
     * Starts true, so the first session plays the video. onSessionStarted clears it, and
     * onSessionEnded sets it again only while floated.
     */
    var shouldResumeVideo = true
    /**
     * Receives every visibility value passed to check, unchanged.
     */
    var onPageOffsetChanged: (Boolean) -> Unit = {}
    var onSessionBegun: () -> Unit = {}
    var onSessionEnded: () -> Unit = {}

    /**
     * A dismiss listener for this floating view.
     */
    internal var floaterDismissListener: DismissListener? = null

    /**
     * Minimum aspect ratio (width:height) of the image or video. Defaults to 0 (no minimum).
     */
    private var minAspectRatio = 0f

    /**
     * A ratio of 0 falls back to 1.77 for video or 1.91 otherwise, and the result is then raised
     * to minAspectRatio. With minAspectRatio 1 and a portrait image of 0.75, the result is 1, so
     * the media is measured square rather than taller than wide.
     */
    private fun getImageOrVideoAspectRatio() = minAspectRatio.coerceAtLeast(if (aspectRatio == 0f) (if (hasVideo) 1.77f else 1.91f) else aspectRatio)

    /**
     * Top of the floated media inside this view: the measured height minus half the DFP media
     * height. With height 800 and media height 400 it is 600, so media scaled to half size from
     * its top-left pivot spans 600 to 800 and ends flush with the bottom.
     */
    internal var collapseDistance = 0

    /**
     * Last percent applied. Because it starts at 0, a first applyTransition(0) returns early and
     * leaves the children untransformed.
     */
    private var lastOffset = 0f

    /**
     * Full-transition translation that moves the DFP wrapper's top from its laid-out position to
     * collapseDistance.
     */
    private var imageTravel = 0f

    /**
     * Full-transition translation that brings the call to action's bottom edge down to this view's
     * bottom edge.
     */
    private var ctaTravel = 0f

    /**
     * Shrinks the call to action so it fits beside the half-width media. It stays 1 when the call
     * to action already fits.
     */
    private var ctaScale = 1f

    /**
     * Horizontal move that puts the promoted text's right edge edgeSpacing to the left of the
     * dismiss view.
     */
    private var publisherTravelX = 0f

    /**
     * Vertical move that centers the promoted text on the dismiss view's row, which starts at
     * collapseDistance.
     */
    private var publisherTravelY = 0f

    /**
     * Shrinks the promoted text so it fits between the half-width media and the dismiss view.
     */
    private var promotedScale = 1f

    /**
     * Full-transition vertical move shared by the play and mute buttons, so they follow the bottom
     * edge of the shrinking media.
     */
    private var playButtonTravel = 0f

    /**
     * Returns the Facebook view if it is visible, then the DFP wrapper if it is visible. Otherwise
     * it returns the plain image view, even when that view is hidden. onMeasure and onLayout both
     * size and place whatever this returns.
     */
    private val imageOrVideoView: View
        get() = when {
            facebookMediaView.isVisible -> facebookMediaView
            dfpWrapper.isVisible -> dfpWrapper
            else -> imageView
        }

    /**
     * Gap kept between floated elements in onLayout's travel and scale arithmetic.
     */
    private val edgeSpacing = resources.getDimensionPixelSize(R.dimen.spacing_16)

    private fun setOnFloaterDismissListener(fd: DismissListener?) {
        floaterDismissListener = fd
    }

    /**
     * Wraps this view in a [UnifiedNativeAdView] and registers the ad asset views on it.
     */
    fun wrapInNativeAdView(): UnifiedNativeAdView {
        // The wrapping ad view supplies the padding and theme background, so this view drops its
        // own.
        setBackgroundResource(0)
        val adView = UnifiedNativeAdView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            context.resources.getDimensionPixelSize(R.dimen.spacing_16).let { padding -> setPadding(padding, padding, padding, padding) }
            setBackgroundColor(context.getThemeColor(R.attr.backgroundDefault))
            addView(this@ConstructedNativeAdItemView)
        }
        // By default the full-card background is the headline asset, so taps on empty space count
        // as headline taps. With the config flag set, only the title counts.
        if (!Config.getConfig().DisableWhitespaceTapsInDFPNativeAds) {
            adView.headlineView = backgroundView
        } else {
            adView.headlineView = titleView
        }
        adView.callToActionView = ctaView
        adView.bodyView = excerptView
        // The media and icon assets are registered only if setItem made those views visible. Call
        // this after setItem for the ad being shown.
        if (dfpWrapper.isVisible) {
            adView.mediaView = dfpMediaView
        }
        adView.advertiserView = advertiserView
        if (publisherLogoView.isVisible) {
            adView.iconView = publisherLogoView
        }
        // Keeping the reference makes later setItem calls leave the asset listeners alone.
        nativeAdView = adView
        return adView
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!facebookAttached) {
            // adItem must already be set here. No registration happens when the item has no
            // Facebook ad.
            adItem.facebookNativeAd?.registerViewForInteraction(this)
            facebookAttached = true
        }
    }

    override fun onDetachedFromWindow() {
        if (facebookAttached) {
            // Unregisters before the superclass detach, and only if an earlier attach registered.
            adItem.facebookNativeAd?.unregisterView()
            facebookAttached = false
        }
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Positions are relative to this view, so the right and bottom edges are the size minus
        // padding rather than the raw coordinates.
        var y = paddingTop
        val l = paddingLeft
        val r = right - left - paddingRight
        val b = bottom - top - paddingBottom

        // The background and choices container do not advance y, so both overlap the top of the
        // media.
        helper.layoutTop(backgroundView, y, l, r, Gravity.CENTER_HORIZONTAL)
        helper.layoutTop(choicesContainer, y, l, r, Gravity.END)
        val imageOrVideoView: View = imageOrVideoView
        y += helper.layoutTop(imageOrVideoView, y, l, r, Gravity.CENTER_HORIZONTAL)
        // Play sits at the media's bottom-left corner, and mute follows directly to its right.
        helper.layoutBottom(playButton, imageOrVideoView.bottom, imageOrVideoView.left, imageOrVideoView.right, Gravity.START)
        helper.layoutBottom(muteButton, imageOrVideoView.bottom, playButton.right, imageOrVideoView.right, Gravity.START)
        y += helper.layoutTop(titleView, y, l, r, Gravity.START)
        y += helper.layoutTop(publisherView, y, l, r, Gravity.START)
        y += helper.layoutTop(excerptView, y, l, r, Gravity.START)

        // The bottom row is as tall as its tallest part. For example, with a logo of 60,
        // advertiser 30 plus promoted 20 (50 together), and a call to action of 48, the row height
        // is 60.
        val bottomHeight = max(
                helper.getHeightWithMargins(publisherLogoView),
                max(
                        helper.getHeightWithMargins(advertiserView) + helper.getHeightWithMargins(promotedTextView),
                        helper.getHeightWithMargins(ctaView)))
        val bottomTop = b - bottomHeight
        val rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        // In RTL the logo and text start from the right edge, and the call to action is placed
        // from the opposite edge.
        var x = if (rtl) r else l
        x += helper.layoutHorizontal(publisherLogoView, x, bottomTop, b, Gravity.CENTER_VERTICAL, rtl)
        val twoTextHeight = helper.getHeightWithMargins(advertiserView) + helper.getHeightWithMargins(promotedTextView)
        // Splits the spare row height evenly above and below the two-line stack. With a row of 60
        // and a stack of 50, each side gets 5.
        val topAndBottomMargin = (bottomHeight - twoTextHeight) / 2
        helper.layoutHorizontal(advertiserView, x, bottomTop + topAndBottomMargin, b, Gravity.TOP, rtl)
        helper.layoutHorizontal(promotedTextView, x, bottomTop, b - topAndBottomMargin, Gravity.BOTTOM, rtl)
        helper.layoutHorizontalFlipped(ctaView, if (rtl) l else r, bottomTop, b, Gravity.CENTER_VERTICAL, rtl)

        val offset = collapseDistance
        // The dismiss view is centered in a row as tall as the larger of itself and the promoted
        // text, with the row's top at collapseDistance.
        val maxDismissHeight = Math.max(promotedTextView.height, dismissView.height)
        val topAndBottomDismissMargin = (maxDismissHeight - dismissView.height) / 2
        helper.layoutTop(dismissView, offset + topAndBottomDismissMargin, l, r, Gravity.RIGHT)

        // For example, with the wrapper top at 100 and collapseDistance at 600, imageTravel is
        // 500.
        imageTravel =
            (offset - dfpWrapper.top).toFloat()
        ctaTravel =
            (bottom - top - ctaView.bottom).toFloat()
        // Width left for the call to action beside the half-width media. With a width of 1000, a
        // wrapper width of 1000 and edgeSpacing of 48, it is 452, so a 600-wide call to action
        // scales by about 0.75.
        val maxCtaWidth = (right - left) - (dfpWrapper.width * 0.5f) - edgeSpacing
        ctaScale = if (maxCtaWidth < ctaView.width) maxCtaWidth / ctaView.width else 1f
        publisherTravelX = dismissView.left.toFloat() - edgeSpacing - promotedTextView.right
        // The promoted text's vertical pivot is at its center, so aligning its center with the row
        // center holds at any promotedScale.
        publisherTravelY = (offset
                + (maxDismissHeight - promotedTextView.height) / 2
                - promotedTextView.top).toFloat()
        // The promoted text must fit between the media's half width plus a gap and the dismiss
        // view minus a gap.
        val maxPublisherWidth = dismissView.left - edgeSpacing - (dfpWrapper.width * 0.5f) - edgeSpacing
        promotedScale = if (maxPublisherWidth < promotedTextView.width) maxPublisherWidth / promotedTextView.width else 1f
        // The play button moves along with the video
        playButtonTravel = imageTravel - (dfpWrapper.height * 0.5f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each y step below counts the height used without padding. Padding is added once at the
        // end.
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)
        val availableWidth = w - paddingLeft - paddingRight
        val availableHeight = h - paddingTop - paddingBottom
        measureChildWithMargins(choicesContainer, widthMeasureSpec, heightMeasureSpec)
        // Children measured with a heightUsed of y only get the height left below what is already
        // counted.
        measureChildWithMargins(muteButton, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(playButton, widthMeasureSpec, 0, heightMeasureSpec, 0)
        measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0)
        var y =
            0 + helper.getHeightWithMargins(titleView)
        measureChildWithMargins(publisherLogoView, widthMeasureSpec, 0, heightMeasureSpec, y)
        measureChildWithMargins(ctaView, widthMeasureSpec, 0, heightMeasureSpec, y)
        // The advertiser and promoted text share the row with the logo and call to action, so
        // those two widths are passed as widthUsed.
        val xOffset =
            helper.getWidthWithMargins(publisherLogoView) + helper.getWidthWithMargins(ctaView)
        measureChildWithMargins(advertiserView, widthMeasureSpec, xOffset, heightMeasureSpec, y)
        measureChildWithMargins(promotedTextView, widthMeasureSpec, xOffset, heightMeasureSpec, y)
        y += maxOf(
                helper.getHeightWithMargins(publisherLogoView),
                helper.getHeightWithMargins(advertiserView) + helper.getHeightWithMargins(promotedTextView),
                helper.getHeightWithMargins(ctaView))

        measureChildWithMargins(publisherView, widthMeasureSpec, heightMeasureSpec)
        y += helper.getHeightWithMargins(publisherView)
        // The media height is the available width divided by the aspect ratio, capped by the
        // height still free unless the height spec is UNSPECIFIED. For example, width 1000 at
        // ratio 2 gives 500; with only 300 free, the media is limited to 300.
        val imageHeight = (availableWidth / getImageOrVideoAspectRatio()).roundToInt().let { height -> if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) min(availableHeight - y, height) else height }
        // The AT_MOST height lets the media view come out shorter than the computed height.
        imageOrVideoView.measure(
                MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.AT_MOST))
        y += helper.getHeightWithMargins(imageOrVideoView)
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            measureChildWithMargins(excerptView, widthMeasureSpec, heightMeasureSpec)
            y += helper.getHeightWithMargins(excerptView)
        } else {
            val remainingHeight = availableHeight - y
            val lp = excerptView.layoutParams as MarginLayoutParams
            // Fits whole excerpt lines into the leftover height. With 100 remaining, margins
            // totalling 10 and a line height of 40, the excerpt gets 2 lines; with less than one
            // line of room it is hidden.
            val remainingLines = (remainingHeight - lp.topMargin - lp.bottomMargin) / excerptView.lineHeight
            if (remainingLines < 1) {
                excerptView.isVisible = false
            } else {
                excerptView.maxLines = remainingLines
                measureChildWithMargins(excerptView, widthMeasureSpec, 0, heightMeasureSpec, y)
                y += helper.getHeightWithMargins(excerptView)
            }
        }
        measureChildWithMargins(dismissView, widthMeasureSpec, heightMeasureSpec)
        val requiredHeight = y + paddingTop + paddingBottom
        // collapseDistance and the pivots are recomputed on every measure. The pivots keep the
        // media's top-left corner, the call to action's bottom-right corner and the promoted
        // text's right-center point fixed while applyTransition scales them.
        setMeasuredDimension(w, ViewGroup.resolveSize(requiredHeight, heightMeasureSpec).also { height ->
            collapseDistance = height - (dfpWrapper.measuredHeight * 0.5f).toInt()
            dfpWrapper.pivotX = 0f // Top Left
            dfpWrapper.pivotY = 0f
            ctaView.pivotX = ctaView.width.toFloat() // Bottom Right
            ctaView.pivotY = ctaView.height.toFloat()
            promotedTextView.pivotX = promotedTextView.width.toFloat() // Right, centered vertically
            promotedTextView.pivotY = promotedTextView.height / 2f
        })
        // Measured last, at exactly the final height, so the background covers the whole card as a
        // tap target.
        measureChildWithMargins(backgroundView, widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY))
    }

    fun setItem(item: FeedItem) {
        adItem = item
        // Without a refersTo item, only adItem changes and every child keeps its previous state.
        item.refersTo?.let { ref ->
            contentItem = ref

            val isFacebookAd = adItem.facebookNativeAd != null
            val isDfpAd = adItem.dfpUnifiedNativeAd != null || adItem.dfpNativeCustomTemplateAd != null

            // Facebook and DFP ads show the author display name, and other items get the
            // SectionCoverHelper attribution.
            val attribution =
                if (isFacebookAd || isDfpAd) contentItem.authorDisplayName
                else SectionCoverHelper.getAttributionText(
                        context,
                        null,
                        contentItem,
                        context.getColorCompat(R.color.text_lightgray),
                        true,
                        false,
                        true
                )
            titleView.setTextAndVisibility(contentItem.strippedTitle)
            val excerpt = contentItem.strippedExcerptText ?: contentItem.subtitle
            excerptView.setTextAndVisibility(excerpt)
            ctaView.setTextAndVisibility(contentItem.callToActionText)
            // State Resets
            imageView.apply {
                setScaleType(ImageView.ScaleType.FIT_CENTER)
                reset()
                isVisible = false
            }
            facebookMediaView.isVisible = false
            dfpWrapper.isVisible = false
            publisherLogoView.isVisible = false
            publisherView.isVisible = false
            advertiserView.isVisible = false
            choicesContainer.removeAllViews()
            muteButton.isVisible = false
            playButton.isVisible = false
            backgroundView.isVisible = false
            hasVideo = false
            aspectRatio = 1.91f
            if (nativeAdView == null) {
                dfpWrapper.setOnClickListener(null)
                imageView.setOnClickListener(null)
                publisherLogoView.setOnClickListener(null)
                titleView.setOnClickListener(null)
                ctaView.setOnClickListener(null)
                excerptView.setOnClickListener(null)
                advertiserView.setOnClickListener(null)
                backgroundView.setOnClickListener(null)
            }
            // The Facebook path needs both a Facebook ad and an image. A Facebook ad with no image
            // falls through to the DFP check and then to the plain path.
            contentItem.availableImage.let { image ->
                if (isFacebookAd && image != null) {
                    publisherView.setTextAndVisibility(attribution)
                    choicesContainer.addView(AdChoicesView(context, adItem.facebookNativeAd!!, true))
                    choicesContainer.isVisible = true
                    facebookMediaView.apply {
                        isVisible = true
                        nativeAd = adItem.facebookNativeAd
                    }
                    aspectRatio = image.aspectRatio()
                } else if (isDfpAd) {
                    advertiserView.setTextAndVisibility(attribution)
                    adItem.dfpUnifiedNativeAd?.let { unifiedNativeAd ->
                        unifiedNativeAd.videoController.let { videoController ->
                            if (videoController.hasVideoContent()) {
                                hasVideo = true
                                bindVideoController(videoController)
                                dfpWrapper.isVisible = true
                                // A video reporting ratio 0 uses the image's ratio, or 0 without
                                // an image, which getImageOrVideoAspectRatio then turns into 1.77.
                                aspectRatio = if (videoController.aspectRatio == 0f) {
                                    image?.aspectRatio() ?: 0f
                                } else {
                                    videoController.aspectRatio
                                }
                            } else if (image != null) {
                                // With no video, the wrapper is still shown so the unified ad's
                                // media view can display the image.
                                dfpWrapper.isVisible = true
                                aspectRatio = image.aspectRatio()
                            }
                        }
                        unifiedNativeAd.icon?.let { icon ->
                            context.let { context ->
                                ImageManager.createRequestBuilder(context).apply {
                                    fitCenter()
                                    load(icon.uri.toString()).into(publisherLogoView)
                                }
                                publisherLogoView.isVisible = true
                            }
                        }
                    }
                    // A video goes in the DFP wrapper, while an image goes in the plain image
                    // view. If both kinds of DFP ad are present, this block runs second, so its
                    // aspect ratio and visibility settings win.
                    adItem.dfpNativeCustomTemplateAd?.let { customTemplateAd ->
                        customTemplateAd.videoController.let { videoController ->
                            if (videoController.hasVideoContent()) {
                                hasVideo = true

                                bindVideoController(videoController)
                                dfpWrapper.isVisible = true
                                // This ratio is not checked for 0 here; a 0 becomes 1.77 later in
                                // getImageOrVideoAspectRatio.
                                aspectRatio = videoController.aspectRatio
                                dfpWrapper.setOnClickListener(DfpWrapperClickListener(customTemplateAd, this, image))
                            } else if (image != null) {
                                imageView.isVisible = true
                                context.let { context ->
                                    ImageManager.createRequestBuilder(context).apply {
                                        placeholder(R.drawable.light_gray_box)
                                        load(image).into(imageView)
                                    }
                                }
                                aspectRatio = image.aspectRatio()
                                imageView.setOnClickListener(ImageClickListener(customTemplateAd, this, image))
                            }
                        }
                        contentItem.authorImage?.let { authorImage ->
                            context.let { context ->
                                ImageManager.createRequestBuilder(context).apply {
                                    fitCenter()
                                    load(authorImage).into(publisherLogoView)
                                }
                                publisherLogoView.isVisible = true
                                publisherLogoView.setOnClickListener(PublisherLogoClickListener(customTemplateAd, this, image))
                            }
                        }
                        titleView.setOnClickListener(TitleClickListener(customTemplateAd, this, image))
                        ctaView.setOnClickListener(CtaClickListener(customTemplateAd, this, image))
                        excerptView.setOnClickListener(ExcerptClickListener(customTemplateAd, this, image))
                        advertiserView.setOnClickListener(AdvertiserClickListener(customTemplateAd, this, image))
                        backgroundView.setOnClickListener(BackgroundClickListener(customTemplateAd, this, image))
                    }
                    // The background is shown for both DFP ad kinds unless whitespace taps are
                    // disabled, and the headline registration in wrapInNativeAdView follows the
                    // same flag.
                    backgroundView.isVisible = !Config.getConfig().DisableWhitespaceTapsInDFPNativeAds
                } else {
                    publisherView.setTextAndVisibility(attribution)
                    if (image != null) {
                        imageView.isVisible = true
                        context.let { context ->
                            ImageManager.createRequestBuilder(context).apply {
                                placeholder(R.drawable.light_gray_box)
                                load(image).into(imageView)
                            }
                        }
                        aspectRatio = image.aspectRatio()
                    }
                }
            }
        }
    }


    fun createViewHolder(): Floater<ViewGroup> {
        return FloaterViewAdapter(this)
    }

    init {
        inflate(context, R.layout.constructed_native_ad_item, this)
        val context: Context = getContext()
        setBackgroundColor(context.getThemeColor(R.attr.backgroundDefault))
        backgroundView = findViewById(R.id.constructed_native_ad_background)
        titleView = findViewById(R.id.constructed_native_ad_title)
        promotedTextView = findViewById(R.id.constructed_native_ad_promoted_text)
        ctaView = findViewById(R.id.constructed_native_ad_call_to_action)
        imageView = findViewById(R.id.constructed_native_ad_image)
        excerptView = findViewById(R.id.constructed_native_ad_excerpt)
        publisherView = findViewById(R.id.constructed_native_ad_publisher)
        advertiserView = findViewById(R.id.constructed_native_ad_advertiser)
        // Static Placeholder for Facebook
        facebookMediaView = findViewById(R.id.constructed_native_ad_facebook_mediaview)
        dfpWrapper = findViewById(R.id.constructed_native_ad_dfp_wrapper)
        // Hack for requiring a MediaView for DFP UnifiedNativeAd Objects
        dfpMediaView = findViewById(R.id.constructed_native_ad_dfp_mediaview)
        // AdChoicesView
        choicesContainer = findViewById(R.id.constructed_native_ad_choices_container)
        publisherLogoView = findViewById(R.id.constructed_native_ad_publisher_logo)
        playButton = findViewById(R.id.dfp_mediaview_play_button)
        muteButton = findViewById(R.id.dfp_mediaview_mute_button)

        // Right aligned children
        dismissView = findViewById<View>(R.id.persistent_video_ad_dismiss).apply {
            visibility = View.INVISIBLE
            alpha = 0f
            setOnClickListener(FloaterDismissClickListener(this@ConstructedNativeAdItemView))
        }
        // The timer calls back into onSessionStarted and onSessionEnded on this view.
        visibilityTracker = ActiveTimer(this)
    }

    companion object {
        /**
         * By default the media is never taller than wide. Autoplay is off unless requested, even
         * though the field itself starts true.
         */
        fun create(context: Context, useMinSquareAspectRatio: Boolean = true, autoplayEnabled: Boolean = false): ConstructedNativeAdItemView {
            return ConstructedNativeAdItemView(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (useMinSquareAspectRatio) {
                    minAspectRatio = 1f
                }
                this.autoplayEnabled = autoplayEnabled
            }
        }
    }

    override fun check(visible: Boolean): Boolean {
        // Forwards visibility to the timer and the page-offset callback, and returns the input
        // unchanged.
        visibilityTracker.check(visible)
        onPageOffsetChanged.invoke(visible)
        return visible
    }

    override fun onSessionEnded(sessionLength: Long) {
        if (autoplayEnabled) {
            // Pause the autoplaying video
            adItem.dfpUnifiedNativeAd?.videoController?.pause()
            if (floated) {
                shouldResumeVideo = true
            }
        }
        // Logs the session length against the viewed metric only when the content item has one.
        contentItem.adMetricValues?.viewed?.let { viewed -> MetricsTracker.logAdMetricValues(viewed, sessionLength, null, null, false) }
        onSessionEnded.invoke()
    }

    override fun onSessionStarted() {
        // Trace: the first session plays and clears the flag. A session that ends while not
        // floated leaves the flag false, so the next session stays paused. One that ends while
        // floated sets it true, so the next session resumes.
        if (shouldResumeVideo && autoplayEnabled) {
            // Resume the autoplaying video
            adItem.dfpUnifiedNativeAd?.videoController?.play()
        }

        shouldResumeVideo = false
        onSessionBegun.invoke()
    }

    private class DfpWrapperClickListener(val ad: NativeCustomTemplateAd, val view: ConstructedNativeAdItemView, val image: Image?) : OnClickListener {
        /**
         * Each listener below follows the same rule. With EnableFlipToFull on and an image
         * present, a tap goes to floaterDismissListener, and nothing happens if that listener is
         * null. Otherwise the tap is reported under this listener's own asset name.
         */
        override fun onClick(v: View) {
            if (Config.getConfig().EnableFlipToFull && image != null) {
                view.floaterDismissListener?.onDismiss()
            } else {
                view.reportAdClick(ad, NativeAdAssets.MEDIA_VIEW)
            }
        }
    }

    private class ImageClickListener(val ad: NativeCustomTemplateAd, val view: ConstructedNativeAdItemView, val image: Image?) : OnClickListener {
        override fun onClick(v: View) {
            if (Config.getConfig().EnableFlipToFull && image != null) {
                view.floaterDismissListener?.onDismiss()
            } else {
                view.reportAdClick(ad, NativeAdAssets.IMAGE)
            }
        }
    }

    private class PublisherLogoClickListener(val ad: NativeCustomTemplateAd, val view: ConstructedNativeAdItemView, val image: Image?) : OnClickListener {
        override fun onClick(v: View) {
            if (Config.getConfig().EnableFlipToFull && image != null) {
                view.floaterDismissListener?.onDismiss()
            } else {
                view.reportAdClick(ad, NativeAdAssets.ICON)
            }
        }
    }

    private class TitleClickListener(val ad: NativeCustomTemplateAd, val view: ConstructedNativeAdItemView, val image: Image?) : OnClickListener {
        override fun onClick(v: View) {
            if (Config.getConfig().EnableFlipToFull && image != null) {
                view.floaterDismissListener?.onDismiss()
            } else {
                view.reportAdClick(ad, NativeAdAssets.HEADLINE)
            }
        }
    }

    private class CtaClickListener(val ad: NativeCustomTemplateAd, val view: ConstructedNativeAdItemView, val image: Image?) : OnClickListener {
        override fun onClick(v: View) {
            if (Config.getConfig().EnableFlipToFull && image != null) {
                view.floaterDismissListener?.onDismiss()
            } else {
                view.reportAdClick(ad, NativeAdAssets.CAL_TO_ACTION_NODE)
            }
        }
    }

    private class ExcerptClickListener(val ad: NativeCustomTemplateAd, val view: ConstructedNativeAdItemView, val image: Image?) : OnClickListener {
        override fun onClick(v: View) {
            if (Config.getConfig().EnableFlipToFull && image != null) {
                view.floaterDismissListener?.onDismiss()
            } else {
                view.reportAdClick(ad, NativeAdAssets.BODY)
            }
        }
    }

    private class AdvertiserClickListener(val ad: NativeCustomTemplateAd, val view: ConstructedNativeAdItemView, val image: Image?) : OnClickListener {
        override fun onClick(v: View) {
            if (Config.getConfig().EnableFlipToFull && image != null) {
                view.floaterDismissListener?.onDismiss()
            } else {
                view.reportAdClick(ad, NativeAdAssets.ADVERTISER)
            }
        }
    }

    private class BackgroundClickListener(val ad: NativeCustomTemplateAd, val view: ConstructedNativeAdItemView, val image: Image?) : OnClickListener {
        override fun onClick(v: View) {
            if (Config.getConfig().EnableFlipToFull && image != null) {
                view.floaterDismissListener?.onDismiss()
            } else {
                view.reportAdClick(ad, NativeAdAssets.CONTAINER)
            }
        }
    }

    private fun reportAdClick(ad: NativeCustomTemplateAd, assetName: String) {
        // Logs the click through MetricsTracker first, then tells the custom template ad which
        // asset was tapped.
        MetricsTracker.handleAdClick(activity, null, adItem.flintAd, contentItem.sourceURL)
        ad.performClick(assetName)
    }

    /**
     * Shows the custom play and mute controls when the video controller allows them,
     * and listens for the video lifecycle events.
     *
     * @param videoController the controller of the DFP ad's video
     */
    private fun bindVideoController(videoController: VideoController) {
        // The play and mute buttons appear only when the controller allows custom controls, but
        // lifecycle callbacks are attached either way.
        if (videoController.isCustomControlsEnabled) {
            muteButton.isVisible = true
            muteButton.setOnClickListener(SoundToggleClickListener(this, videoController))
            playButton.isVisible = true
            playButton.setOnClickListener(AdToggleClickListener(this, videoController))
        }
        // Let us know all the major events
        videoController.setVideoLifecycleCallbacks(AdPlaybackCallback(this))
    }

    internal fun applyTransition(percent: Float) {
        // Percent 0 is the in-feed card and 1 is the floated form. A repeated percent does no
        // work.
        if (lastOffset == percent) return
        lastOffset = percent
        val scale = lerp(percent, 1f, 0.5f)
        // visiblePercent is clamped at 0.1, so the title, publisher, excerpt, logo and advertiser
        // fade out over the first tenth and stay hidden afterwards.
        val visiblePercent = 1 - inverseLerp(percent.coerceAtMost(0.1f), 0.0f, 0.1f)
        val dismissPercent = inverseLerp(percent.coerceAtLeast(0.9f), 0.9f, 1.0f)
        // The promoted text and call to action fade out over the first tenth and stay fully
        // transparent from 0.1 to 0.9. Their jump to the floated position at 0.5 is therefore
        // never visible, and they fade back in with the dismiss view over 0.9 to 1.
        val alphaPercent = when {
            percent in 0.0f..0.1f -> visiblePercent
            percent in 0.9f..1.0f -> dismissPercent
            else -> 0f
        }
        dfpWrapper.apply {
            scaleX = scale
            scaleY = scale
            // The media moves in proportion to percent and reaches collapseDistance at 1.
            translationY = imageTravel * percent
        }
        titleView.setViewAlpha(visiblePercent)
        publisherView.setViewAlpha(visiblePercent)
        excerptView.setViewAlpha(visiblePercent)
        publisherLogoView.setViewAlpha(visiblePercent)
        advertiserView.setViewAlpha(visiblePercent)
        if (percent <= 0.5f) {
            promotedTextView.translationX = 0f
            promotedTextView.translationY = 0f
            promotedTextView.scaleX = 1f
            promotedTextView.scaleY = 1f
        } else {
            promotedTextView.translationX = publisherTravelX
            promotedTextView.translationY = publisherTravelY
            promotedTextView.scaleX = promotedScale
            promotedTextView.scaleY = promotedScale
        }
        promotedTextView.alpha = alphaPercent
        // Views that are GONE are skipped and keep their transforms.
        if (!ctaView.isGone) {
            if (percent <= 0.5f) {
                ctaView.translationY = 0f
            } else {
                ctaView.translationY = ctaTravel
            }
            ctaView.apply {
                scaleX = ctaScale
                scaleY = ctaScale
                alpha = alphaPercent
            }
        }
        if (!playButton.isGone) {
            playButton.translationY = playButtonTravel * percent
        }
        if (!muteButton.isGone) {
            muteButton.translationY = playButtonTravel * percent
        }
        dismissView.setViewAlpha(dismissPercent)
    }

    private fun View.setViewAlpha(alpha: Float) {
        // GONE views are never touched. An alpha of 0 makes a view INVISIBLE so it stops taking
        // taps, and any other alpha makes it VISIBLE again, including the dismiss view that starts
        // out invisible.
        if (!isGone) {
            this.alpha = alpha
            this.visibility = if (alpha == 0f) View.INVISIBLE else View.VISIBLE
        }
    }
}
