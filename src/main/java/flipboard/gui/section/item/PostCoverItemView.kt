/*
 * Displays one FeedItem as a card with title, excerpt, small attribution and either an inline
 * video or images, in one of two arrangements. setItem binds data and decides whether the video
 * view or the image view is shown. onMeasure picks FULL_BLEED or IMAGE_TOP from the measured
 * width, calls setLayout to restyle the children, and sizes them. onLayout then places the
 * children to match. setItem must run before the first measure: setLayout can read the lateinit
 * item, and imageOrVideoView depends on the visibility that setItem sets.
 */
package flipboard.gui.section.item

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.R
import app.util.DisplayUtils
import app.util.getColorCompat
import flipboard.gui.FLFlippableVideoView
import flipboard.gui.FLMediaViewGroup
import flipboard.gui.FLStaticTextView
import flipboard.gui.MarginViewGroup
import flipboard.gui.bindDimen
import flipboard.gui.bindView
import flipboard.gui.section.AttributionSmall
import flipboard.gui.section.SimilarArticlesLoader
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.VideoPlaybackHelper

class PostCoverItemView(context: Context) : MarginViewGroup(context), SectionItem {
    private lateinit var item: FeedItem
    private var useCroppableImages: Boolean = false
    /**
     * The getter returns true only when the stored flag and the global autoplay setting are both
     * true, so setting this alone does not force the video path.
     */
    var allowAutoPlay: Boolean = false
        get() = field && VideoPlaybackHelper.isAutoplayEnabled()
    private var section: Section? = null

    /**
     * These child views are looked up by id in the layout inflated in init, so they must not be
     * read before init has run.
     */
    private val titleView: FLStaticTextView by bindView(R.id.item_post_cover_title)
    private val excerptView: FLStaticTextView by bindView(R.id.item_post_cover_excerpt)
    private val imageView: FLMediaViewGroup by bindView(R.id.item_post_cover_image)
    private val videoView: FLFlippableVideoView by bindView(R.id.item_post_cover_video)
    private val videoIconView: ImageView by bindView(R.id.item_post_cover_video_indicator)
    private val smallAttributionView: AttributionSmall by bindView(R.id.item_post_cover_attribution_small)
    private val sectionActionsButton: ImageView by bindView(R.id.item_post_cover_section_actions)
    private val margin: Int by bindDimen(R.dimen.item_space)
    /**
     * Both listeners are created once and reused on every setImages call, so rebinding a new item
     * does not allocate new ones.
     */
    private val imageClickListener = ClickDelegateListener(this)
    private val imageLongClickListener = LongClickDelegateListener(this)

    init {
        inflate(context, R.layout.item_post_cover_phone, this)
    }

    /**
     * Null section or item returns early and leaves the previous binding on screen untouched.
     */
    override fun setItem(section: Section?, item: FeedItem?) {
        if (section == null || item == null) {
            return
        }

        this.section = section
        this.item = item

        smallAttributionView.bind(section, item)
        // Visibility is decided only after bind, since hasVisibleContent depends on the bound
        // section and item.
        smallAttributionView.visibility = if (smallAttributionView.hasVisibleContent()) View.VISIBLE else View.GONE
        smallAttributionView.setOnClickListener(LayoutButtonClickListener(this, item, section))

        val title = item.strippedTitle
        if (title != null && !title.isBlank()) {
            titleView.text = title
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }

        val excerpt = item.strippedExcerptText
        if (excerpt != null && !excerpt.isBlank()) {
            excerptView.setTextWithDirection(excerpt, item.language)
            excerptView.visibility = View.VISIBLE
        } else {
            excerptView.visibility = View.GONE
        }

        val videoItem = item.inlineH264VideoItem
        // The video path needs both an inline H264 item and effective autoplay; otherwise the
        // image path runs even for video items.
        if (videoItem != null && allowAutoPlay) {
            imageView.visibility = View.GONE
            videoView.visibility = View.VISIBLE

            // The clip URL is preferred and the full H264 URL is used only when it is null.
            videoView.setVideoUrl(videoItem.videoClipURL ?: videoItem.h264URL)
            // Video dimensions are used only when both are nonzero; otherwise the image's original
            // size is used, and with no image no size is set.
            if (videoItem.width != 0 && videoItem.height != 0) {
                videoView.setVideoSize(videoItem.width, videoItem.height)
            } else {
                val image = item.availableImage
                if (image != null) {
                    videoView.setVideoSize(image.original_width, image.original_height)
                }
            }
            videoView.setAutoPlay(allowAutoPlay)
        } else {
            videoView.visibility = View.GONE

            val image = item.availableImage
            if (image != null) {
                imageView.visibility = View.VISIBLE
                // With useCroppableImages the list from getCroppableImages(4) replaces the single
                // image; an empty list skips setImages but keeps imageView visible.
                val images = if (useCroppableImages) item.getCroppableImages(4) else listOf(image)
                if (!images.isEmpty()) {
                    imageView.setImages(images, imageClickListener, imageLongClickListener)
                }
            } else {
                imageView.visibility = View.GONE
            }
        }

        // This check also matches YouTube items, so the indicator can show while the image path is
        // active; the listener receives videoItem, which may be null.
        val videoIndicatorItem = item.inlineH264OrYoutubeVideoItem
        if (videoIndicatorItem == null) {
            videoIconView.visibility = View.GONE
            videoIconView.setOnClickListener(null)
        } else {
            videoIconView.visibility = View.VISIBLE
            videoIconView.setOnClickListener(VideoIndicatorClickListener(this, item, section, videoItem, videoIndicatorItem))
        }

        sectionActionsButton.setImageResource(
                if (section.isBoardFeed && !section.isBoardSection) R.drawable.ic_smart_with_border else R.drawable.ic_optout)
        sectionActionsButton.setOnClickListener(SectionActionsClickListener(this, section))
    }

    enum class Layout2 {
        IMAGE_TOP,
        FULL_BLEED
    }

    /**
     * Stays IMAGE_TOP until the first onMeasure calls setLayout.
     */
    private var layout = Layout2.IMAGE_TOP

    /**
     * Resolves to the video view only while it is VISIBLE, so measure and layout follow whichever
     * media setItem chose.
     */
    private val imageOrVideoView: View
        get() = if (videoView.visibility == View.VISIBLE) videoView else imageView

    private fun setLayout(newLayout: Layout2) {
        layout = newLayout

        val isFullBleed = newLayout === Layout2.FULL_BLEED
        // A GONE attribution is not restyled.
        if (smallAttributionView.visibility != View.GONE) {
            smallAttributionView.setInverted(isFullBleed)
        }

        val margins = imageOrVideoView.layoutParams as ViewGroup.MarginLayoutParams
        if (isFullBleed) {
            // Full bleed with no visible media gets a solid brand background; with media,
            // darkening foregrounds keep white title text readable over the picture.
            if (imageOrVideoView.visibility == View.GONE) {
                setBackgroundColor(context.getColorCompat(R.color.brand_red_dark))
            } else {
                background = null
                imageView.setMediaViewGroupForeground(ResourcesCompat.getDrawable(resources, R.color.image_foreground_darkening, null))
                videoView.setForeground(ResourcesCompat.getDrawable(resources, R.color.image_foreground_darkening_medium, null))
            }

            // Full bleed removes all media margins so the media fills the card; IMAGE_TOP uses
            // item_space on left, top and right and none on the bottom.
            margins.setMargins(0, 0, 0, 0)
        } else {
            background = null

            val verticalMargin = margin
            margins.setMargins(verticalMargin, verticalMargin, verticalMargin, 0)
        }

        val section = section
        // The actions button appears only in full bleed, and only for board feeds, dynamic feeds
        // or sections owned by the current user.
        val showSectionActions = isFullBleed && section != null &&
                (section.isBoardFeed || section.meta2.dynamicFeed || section.isOwnedBy(FlipboardManager.currentInstance.currentUser))
        sectionActionsButton.visibility = if (showSectionActions) View.VISIBLE else View.GONE

        titleView.setTextColor(context.getColorCompat(if (isFullBleed) R.color.white else R.color.black))
        // Under the test flag, an item with a non-blank more-stories remote id gets a red title,
        // overriding the color set just above.
        if (SimilarArticlesLoader.isSimilarArticleTestFlag) {
            val moreStoriesLinkRemoteId = item.moreStoriesUserSectionLink?.remoteid
            if (!moreStoriesLinkRemoteId.isNullOrBlank()) { titleView.setTextColor(context.getColorCompat(R.color.brand_red))}
        }

        titleView.setTypeface(if (isFullBleed) FlipboardManager.currentInstance.boldSerifTypeface else FlipboardManager.currentInstance.boldTypeface)
        titleView.setBounds(0, resources.getDimensionPixelSize(if (isFullBleed) R.dimen.section_post_title_small_phone else R.dimen.section_post_cover_title_narrow))

        // onMeasure may override this in IMAGE_TOP, hiding the excerpt whenever media is visible.
        excerptView.visibility = if (isFullBleed) View.GONE else View.VISIBLE
    }

    /**
     * Hides the indicator when it exceeds 80% of the media in either dimension; for example,
     * 100x100 media with a 90px-wide icon hides it (90 > 80). Both views must already be measured.
     */
    private fun hideOversizedVideoIcon() {
        if (videoIconView.visibility == View.GONE) {
            return
        }

        val mediaWidth = imageOrVideoView.measuredWidth
        val mediaHeight = imageOrVideoView.measuredHeight
        val indicatorWidth = videoIconView.measuredWidth
        val indicatorHeight = videoIconView.measuredHeight

        if (indicatorWidth > mediaWidth * 0.8f || indicatorHeight > mediaHeight * 0.8f) {
            videoIconView.visibility = View.GONE
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val l = paddingLeft
        var t = paddingTop
        // r and b are this view's own width and height, because children are placed in local
        // coordinates.
        val r = right - left
        val b = bottom - top

        // Align vertical position of first element after foreground layout
        t += layoutGravity(imageOrVideoView, t, l, r, Gravity.LEFT)
        // The indicator is placed within the media's bounds, so the media must be laid out first.
        layoutBottom(videoIconView, imageOrVideoView.left, imageOrVideoView.top, imageOrVideoView.right, imageOrVideoView.bottom)

        // The attribution is pinned to the bottom; bottomPosition is b minus what layoutLeft
        // returns for it.
        val bottomPosition = b - layoutLeft(smallAttributionView, b, l, r, Gravity.LEFT)

        when (layout) {
            Layout2.FULL_BLEED -> {
                // The actions button is placed against the right edge, starting at the top
                // padding.
                layoutTop(sectionActionsButton, r, paddingTop, b, Gravity.TOP)

                // Layout items in reverse order
                t = bottomPosition

                // In full bleed the title sits above the attribution and overlaps the media rather
                // than following it.
                layoutLeft(titleView, t, l, r, Gravity.LEFT)
            }
            else -> {
                layoutGravity(titleView, t, l, r, Gravity.LEFT)
                // The excerpt starts at the title's laid-out bottom edge.
                t = titleView.bottom

                layoutGravity(excerptView, t, l, r, Gravity.LEFT)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The card takes the full spec sizes as given rather than wrapping its children.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec))
        val columnWidth = DisplayUtils.getScreenWidth()
        // For example, on a 1080px screen a width of 800 exceeds 540 and gives FULL_BLEED, while
        // 500 gives IMAGE_TOP; setLayout reruns on every measure.
        setLayout(if (View.MeasureSpec.getSize(widthMeasureSpec) > columnWidth / 2) Layout2.FULL_BLEED else Layout2.IMAGE_TOP)

        measureChildView(videoIconView, widthMeasureSpec, heightMeasureSpec)
        measureChildView(smallAttributionView, widthMeasureSpec, heightMeasureSpec)

        // dy accumulates the height already used, so later children are measured against the
        // remaining space.
        var dy = getHeightWithMargins(smallAttributionView)

        when (layout) {
            Layout2.FULL_BLEED -> {
                measureChildView(sectionActionsButton, widthMeasureSpec, heightMeasureSpec)

                // The media is measured with no height used, so in full bleed it can fill the
                // whole card.
                measureChildWithMargins(imageOrVideoView, widthMeasureSpec, 0, heightMeasureSpec, 0)
                hideOversizedVideoIcon()

                // Only the attribution height is reserved, since the title overlays the media.
                measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, dy)
            }
            else -> {
                if (imageOrVideoView.visibility == View.VISIBLE) {
                    // With media visible, the title is capped at two lines and the excerpt is
                    // dropped, leaving room for the media below the title.
                    titleView.maxLines = 2
                    measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, dy)

                    dy += getHeightWithMargins(titleView)
                    measureChildWithMargins(imageOrVideoView, widthMeasureSpec, 0, heightMeasureSpec, dy)

                    hideOversizedVideoIcon()

                    excerptView.visibility = View.GONE
                } else {
                    measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, dy)
                    dy += getHeightWithMargins(titleView)

                    // Without media, the excerpt is shown in the space below the title.
                    excerptView.visibility = View.VISIBLE
                    measureChildWithMargins(excerptView, widthMeasureSpec, 0, heightMeasureSpec, dy)
                }
            }
        }
    }

    @Suppress("unused")
    override fun setTopOffset(dp: Int): Boolean {
        return false
    }

    @Suppress("unused")
    override fun setActionClickListener(resId: Int, listener: View.OnClickListener?) {
        // Because findActionView always returns null, this call never attaches the listener.
        findActionView(resId)?.setOnClickListener(listener)
    }

    // This view has no action views to look up
    fun findActionView(resId: Int): View? {
        return null
    }

    @Suppress("unused")
    override fun hasActionBar(): Boolean {
        return false
    }

    /**
     * Because item is lateinit, reading it before a successful setItem throws
     * UninitializedPropertyAccessException.
     */
    override fun getItem() = item
    override fun getView() = this
}
