/*
 * Shows one feed post as a card: topic tag, title, excerpt, publisher line, an image, image
 * gallery or inline video, and either an action bar or a small attribution bar along the bottom.
 * setItem binds content and picks video or image. onMeasure then reads feedItem, so setItem has to
 * run first. It sizes the bottom bars, picks one of four Layout arrangements through calculate
 * unless one is already locked, and measures the children for that arrangement, dropping pieces
 * that do not fit. onLayout places them by the same Layout, and carousel activation starts or
 * pauses the video.
 */
package flipboard.gui.section.item

import android.content.Context
import android.support.v4.content.res.ResourcesCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources.ColorResources
import app.resources.DimenResources
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.getColorCompat
import app.util.setTextAndVisibility
import flipboard.gui.FLFlippableVideoView
import flipboard.gui.FLMediaViewGroup
import flipboard.gui.FLStaticTextView
import flipboard.gui.MarginViewGroup
import flipboard.gui.MarginViewGroup.LayoutMath
import flipboard.gui.TopicTagView
import flipboard.gui.bindDimen
import flipboard.gui.bindView
import flipboard.gui.section.AttributionPublisher
import flipboard.gui.section.AttributionSmall
import flipboard.gui.section.CarouselPage
import flipboard.gui.section.ItemActionBar
import flipboard.gui.section.SimilarArticlesLoader
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.FLTextUtil
import flipboard.util.FlipUtils
import flipboard.util.VideoPlaybackHelper
import flipboard.util.activity

/**
 * The card always takes the full size of its measure specs, whatever their mode, and arranges its
 * children inside that fixed box.
 */
class PostItemView(context: Context) : MarginViewGroup(context), SectionItem, CarouselPage {
    private val topicTagView: TopicTagView by bindView(ViewIds.item_post_topic_tag)
    private val titleView: FLStaticTextView by bindView(ViewIds.item_post_title)
    private val excerptView: FLStaticTextView by bindView(ViewIds.item_post_excerpt)
    private val publisherAttributionView: AttributionPublisher by bindView(ViewIds.item_post_publisher)
    private val imageView: FLMediaViewGroup by bindView(ViewIds.item_post_image)
    private val imageAttributionView: TextView by bindView(ViewIds.item_post_image_attribution)
    private val videoView: FLFlippableVideoView by bindView(ViewIds.item_post_video)
    private val videoIconView: ImageView by bindView(ViewIds.item_post_video_indicator)
    private val itemActionBar: ItemActionBar by bindView(ViewIds.item_post_item_action_bar)
    private val smallAttributionView: AttributionSmall by bindView(ViewIds.item_post_attribution_small)

    /**
     * Used as the content margin for the topic tag and as the gap beside an IMAGE_RIGHT image.
     */
    private val itemSpace: Int by bindDimen(DimenResources.item_space)
    /**
     * Both listeners are handed to the media group in loadImages along with the images.
     */
    private val clickListener = PostItemClickListener(this)
    private val longClickListener = PostItemLongClickListener(this)

    /**
     * Assigned only by setItem, and only when both section and item are non-null; getItem and
     * onMeasure read it, so either call before a successful setItem throws.
     */
    private lateinit var feedItem: FeedItem

    /**
     * Set to true by the layout setter, which onMeasure itself calls, so after the first measure
     * the arrangement stays fixed; nothing in this class sets it back to false.
     */
    private var layoutLocked = false
    /**
     * Reset to 0 by setItem and changed through setTopOffset; it shifts content down in every
     * layout except FULL_BLEED, where getFullBleedOffset returns 0.
     */
    private var topOffset = 0

    /**
     * Passed to calculate as allowFullBleed, which then returns FULL_BLEED before any image checks
     * (gallery posts still win); canFullBleed only allows full bleed when the image proportions
     * qualify.
     */
    var mustFullBleed = false
    var canFullBleed = false
    /**
     * When true, loadImages loads up to four croppable images; onMeasure turns it off and reloads
     * a single image when the height is short.
     */
    private var isGalleryPost = false

    private var currentLayout: Layout = Layout.NO_IMAGE
    /**
     * Holds the value from FlipUtils.getRtlDirection; IMAGE_RIGHT compares it with
     * LAYOUT_DIRECTION_RTL to put the image on the left instead.
     */
    private var layoutDirection = 0
    /**
     * 0 means no shared width. An IMAGE_RIGHT measure stores its measured image width here and
     * reuses it on later measures instead of recomputing.
     */
    var commonImageWidth = 0

    /**
     * Assigning a layout, from outside or from onMeasure, restyles the children and locks the
     * choice so onMeasure stops recalculating it.
     */
    var layout: Layout
        get() = currentLayout
        set(layout) {
            currentLayout = layout
            layoutLocked = true

            // Darkening foregrounds keep white text readable on top of the media; they are set
            // only when entering FULL_BLEED.
            val fullBleed = layout == Layout.FULL_BLEED
            if (fullBleed) {
                imageView.setMediaViewGroupForeground(ResourcesCompat.getDrawable(
                    resources, ColorResources.image_foreground_darkening, null))
                videoView.foreground = ResourcesCompat.getDrawable(
                    resources, ColorResources.image_foreground_darkening, null)
            }

            // FULL_BLEED has no slot for the excerpt in onLayout, so it is hidden there.
            excerptView.visibility = if (fullBleed) View.GONE else View.VISIBLE
            // The bars are only inverted while visible; onMeasure sets their visibility before it
            // calls this setter, so the check sees the current frame's choice.
            if (smallAttributionView.visibility != View.GONE) {
                smallAttributionView.setInverted(fullBleed)
            }
            if (itemActionBar.visibility != View.GONE) {
                itemActionBar.setInverted(fullBleed)
            }
            if (publisherAttributionView.visibility != View.GONE) {
                publisherAttributionView.setInverted(fullBleed)
            }
            // White title for text drawn over the media, black otherwise.
            titleView.setTextColor(context.getColorCompat(if (fullBleed) ColorResources.white else ColorResources.black))
            // Under the test flag, an item whose moreStoriesUserSectionLink has a non-blank
            // remoteid gets a red title, overriding the color just set.
            if (SimilarArticlesLoader.isSimilarArticleTestFlag) {
                val sectionLink = getItem().moreStoriesUserSectionLink
                if (sectionLink != null && !sectionLink.remoteid.isNullOrBlank()) {
                    titleView.setTextColor(context.getColorCompat(ColorResources.brand_red))
                }
            }

            // IMAGE_RIGHT sets a TOP_RIGHT wrap alignment in onMeasure; any other layout must
            // clear it or the excerpt would still wrap around an image that is no longer there.
            if (layout != Layout.IMAGE_RIGHT) {
                excerptView.setAlignment(null, 0, 0)
            }

            // Resolves to the video when it is visible, else to the image group, so only the media
            // actually in use is shown or hidden.
            imageOrVideoView.visibility = if (layout == Layout.NO_IMAGE) View.GONE else View.VISIBLE

            // Visibility and text changes alter sizes, so a fresh measure and layout pass is
            // requested.
            requestLayout()
        }

    init {
        // Inflates the children into this group; every bindView lookup above depends on the ids in
        // this layout.
        View.inflate(getContext(), LayoutResources.item_post_phone, this);
    }

    fun setIsGalleryPost(isGalleryPost: Boolean) {
        this.isGalleryPost = isGalleryPost
    }

    /**
     * Needs both the icon and the media measured first. It hides the icon when it exceeds 80% of
     * the media's width or height, e.g. media 200x150 and icon 170 wide: 170 > 160, so it is
     * hidden.
     */
    private fun hideLargeVideoIcon() {
        if (videoIconView.visibility == View.GONE) {
            return
        }
        val imageOrVideoWidth = imageOrVideoView.measuredWidth
        val imageOrVideoHeight = imageOrVideoView.measuredHeight
        val videoIconWidth = videoIconView.measuredWidth
        val videoIconHeight = videoIconView.measuredHeight
        if (videoIconWidth > imageOrVideoWidth * 0.8f || videoIconHeight > imageOrVideoHeight * 0.8f) {
            videoIconView.visibility = View.GONE
        }
    }

    private fun getFullBleedOffset(): Int {
        return if (layout == Layout.FULL_BLEED) 0 else topOffset
    }

    private val imageOrVideoView: View
        get() = if (videoView.visibility == View.VISIBLE) videoView else imageView

    /**
     * Gallery posts get up to four croppable images, others the single available image or none. An
     * empty list leaves the media group unchanged.
     */
    private fun loadImages() {
        val images = if (isGalleryPost) feedItem.getCroppableImages(4) else listOfNotNull(feedItem.availableImage)
        if (!images.isEmpty()) {
            imageView.setImages(images, clickListener, longClickListener)
        }
    }

    /**
     * True only when it was set true here and autoplay is enabled globally in VideoPlaybackHelper.
     */
    var allowAutoPlay: Boolean = false
        get() = field && VideoPlaybackHelper.isAutoplayEnabled()

    /**
     * If either argument is null, nothing is bound and feedItem keeps its previous value or stays
     * uninitialized.
     */
    override fun setItem(section: Section?, item: FeedItem?) {
        if (section != null && item != null) {
            this.feedItem = item
            topOffset = 0
            smallAttributionView.bind(section, item)
            smallAttributionView.setOnClickListener(SmallAttributionClickListener(this, item, section))
            itemActionBar.bind(section, item)
            publisherAttributionView.bind(section, item)

            // The item's language decides text direction for every text child, so RTL posts mirror
            // text and, in IMAGE_RIGHT, the image side.
            layoutDirection = FlipUtils.getRtlDirection(item.language)
            imageAttributionView.layoutDirection = layoutDirection
            topicTagView.layoutDirection = layoutDirection
            titleView.layoutDirection = layoutDirection
            publisherAttributionView.layoutDirection = layoutDirection
            excerptView.layoutDirection = layoutDirection

            val title = item.strippedTitle
            // Blank or null titles hide the view; IMAGE_TOP later notices the zero height and
            // drops the publisher line too.
            if (title.isNullOrBlank()) {
                titleView.visibility = View.GONE
            } else {
                titleView.setTextWithDirection(title, item.language)
                titleView.visibility = View.VISIBLE
            }

            val excerpt = item.strippedExcerptText
            if (excerpt.isNullOrBlank()) {
                excerptView.visibility = View.GONE
            } else {
                excerptView.setTextWithDirection(excerpt, item.language)
                excerptView.visibility = View.VISIBLE
            }

            val topicLink = item.topicSectionLink
            // A null link also counts as blank, because the safe call yields null and
            // isNullOrBlank is true for it.
            if (topicLink?.title.isNullOrBlank()) {
                topicTagView.visibility = View.GONE
            } else {
                if (topicLink != null) topicTagView.bind(section, item, topicLink)
                topicTagView.visibility = View.VISIBLE
            }

            topicTagView.isSelected = true

            // Inline video replaces the image only when the item has an H264 video and autoplay is
            // allowed; otherwise the image path runs.
            val videoItem = item.inlineH264VideoItem
            if (videoItem != null && allowAutoPlay) {
                imageView.visibility = View.GONE
                videoView.visibility = View.VISIBLE
                // The clip URL is preferred, with the full H264 URL as the fallback.
                videoView.setVideoUrl(videoItem.videoClipURL ?: videoItem.h264URL)
                // Video size comes from the video item when both sides are non-zero, else from the
                // image's original size; with neither available no size is set.
                if (videoItem.width != 0 && videoItem.height != 0) {
                    videoView.setVideoSize(videoItem.width, videoItem.height)
                } else {
                    item.availableImage?.let {
                        videoView.setVideoSize(it.original_width, it.original_height)
                    }
                }
                videoView.setAutoPlay(allowAutoPlay)
            } else {
                videoView.visibility = View.GONE
                // Without an image, both the media and its attribution are hidden, and calculate
                // then returns NO_IMAGE.
                if (item.availableImage != null) {
                    imageView.visibility = View.VISIBLE
                    imageAttributionView.setTextAndVisibility(item.imageAttribution?.uppercase())
                    loadImages()
                } else {
                    imageView.visibility = View.GONE
                    imageAttributionView.visibility = View.GONE
                }
            }

            // The indicator also appears for YouTube items and for videos shown as a still image.
            // Its listener receives both the inline item, which may be null, and the indicator
            // item.
            val videoIndicatorItem = item.inlineH264OrYoutubeVideoItem
            if (videoIndicatorItem != null) {
                videoIconView.visibility = View.VISIBLE
                videoIconView.setOnClickListener(VideoIndicatorClickListener(this, item, section, videoItem, videoIndicatorItem))
            } else {
                videoIconView.visibility = View.GONE
                videoIconView.setOnClickListener(null)
            }
        }
    }

    override fun getItem(): FeedItem {
        return feedItem
    }

    /**
     * Video playback follows activation only while the inline video is showing and autoplay is
     * allowed; a visible image group is told the state through check.
     */
    override fun setCarouselPageActive(active: Boolean) {
        if (videoView.visibility == View.VISIBLE && allowAutoPlay) {
            videoView.setPageActive(active)
            videoView.setAutoPlay(active)
            if (active) {
                videoView.play()
            } else {
                videoView.pause()
            }
        }
        if (imageView.visibility == View.VISIBLE) {
            imageView.check(active)
        }
    }

    /**
     * Only index 0 is wired, to both the flip container of the action bar and the small
     * attribution placeholder, since either may be the visible bar; other indexes are ignored.
     */
    override fun setActionClickListener(index: Int, listener: View.OnClickListener?) {
        if (index == 0) {
            itemActionBar.getFlipContainerIfVisible(index)?.setOnClickListener(listener)
            smallAttributionView.getPlaceholderView(index)?.setOnClickListener(listener)
        }
    }

    /**
     * Always accepted; it does not request a layout, so it takes effect on the next measure and
     * layout pass.
     */
    override fun setTopOffset(offset: Int): Boolean {
        topOffset = offset
        return true
    }

    /**
     * True only for FULL_BLEED, the one layout whose styling inverts the bars for drawing over
     * media.
     */
    override fun hasActionBar(): Boolean {
        return layout == Layout.FULL_BLEED
    }

    override fun getView(): PostItemView {
        return this
    }

    /**
     * Children are placed in coordinates relative to this view. Each branch keeps a running y in
     * bottomSpace and adds the height each layoutCenter call returns, e.g. offset 20 and a 30 px
     * tag put the title at 50.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val offset = getFullBleedOffset()
        val width = right - left
        val height = bottom - top
        var barHeight = height

        // both bars are anchored to the bottom edge; only one of them is visible at a time
        barHeight -= LayoutMath.layoutBottom(smallAttributionView, height, 0, width, Gravity.CENTER)
        barHeight -= LayoutMath.layoutBottom(itemActionBar, height, 0, width, Gravity.CENTER)

        // barHeight is now the y where the bottom bars begin, the lowest point content may use.
        var bottomSpace = barHeight

        when (layout) {
            Layout.NO_IMAGE -> {
                bottomSpace = offset + LayoutMath.layoutCenter(topicTagView, offset, 0, width, Gravity.START)
                bottomSpace += LayoutMath.layoutCenter(titleView, bottomSpace, 0, width, Gravity.START)
                bottomSpace += LayoutMath.layoutCenter(publisherAttributionView, bottomSpace, 0, width, Gravity.START)
                LayoutMath.layoutCenter(excerptView, bottomSpace, 0, width, Gravity.START)
            }

            Layout.IMAGE_TOP -> {
                // The image starts at the offset and spans the full width; the topic tag is then
                // anchored with its bottom at the image's bottom, so it overlays the image rather
                // than taking its own row.
                bottomSpace = offset + LayoutMath.layoutCenter(imageOrVideoView, offset, 0, width, Gravity.CENTER)
                LayoutMath.layoutBottom(videoIconView, imageOrVideoView.left, imageOrVideoView.top, imageOrVideoView.right, imageOrVideoView.bottom)
                LayoutMath.layoutBottom(topicTagView, bottomSpace, 0, width, Gravity.START)
                // The attribution row is counted even when empty, so the title starts below it.
                bottomSpace += LayoutMath.layoutCenter(imageAttributionView, bottomSpace, 0, width, Gravity.END)
                bottomSpace += LayoutMath.layoutCenter(titleView, bottomSpace, 0, width, Gravity.START)
                bottomSpace += LayoutMath.layoutCenter(publisherAttributionView, bottomSpace, 0, width, Gravity.START)
                LayoutMath.layoutCenter(excerptView, bottomSpace, 0, width, Gravity.START)
            }

            Layout.IMAGE_RIGHT -> {
                bottomSpace = offset + LayoutMath.layoutCenter(topicTagView, offset, 0, width, Gravity.START)
                bottomSpace += LayoutMath.layoutCenter(titleView, bottomSpace, 0, width, Gravity.START)
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    // The image begins just below the title and is bounded by barHeight; RTL puts
                    // it at the left edge, LTR at the right edge.
                    LayoutMath.layoutLeft(imageOrVideoView, 0, bottomSpace, barHeight, Gravity.TOP)
                } else {
                    LayoutMath.layoutRight(imageOrVideoView, width, bottomSpace, barHeight, Gravity.TOP)
                }
                LayoutMath.layoutBottom(videoIconView, imageOrVideoView.left, imageOrVideoView.top, imageOrVideoView.right,
                    imageOrVideoView.bottom)
                // The attribution goes under the image, while the publisher and excerpt continue
                // from below the title on the other side; the excerpt wraps around the image using
                // the alignment set in onMeasure.
                LayoutMath.layoutCenter(imageAttributionView, bottomSpace + imageOrVideoView.heightWithMargins, 0, width,
                    Gravity.END)
                bottomSpace += LayoutMath.layoutCenter(publisherAttributionView, bottomSpace, 0, width, Gravity.START)
                LayoutMath.layoutCenter(excerptView, bottomSpace, 0, width, Gravity.START)
            }

            Layout.FULL_BLEED -> {
                // The media fills the whole card from the offset down, which getFullBleedOffset
                // makes 0, and the text stack is built upward from barHeight: publisher, then
                // title, then tag.
                LayoutMath.layoutBottom(imageOrVideoView, 0, offset, width, height)
                LayoutMath.layoutBottom(videoIconView, imageOrVideoView.left, imageOrVideoView.top, imageOrVideoView.right,
                    imageOrVideoView.bottom)
                bottomSpace = barHeight - LayoutMath.layoutBottom(publisherAttributionView, barHeight, 0, width, Gravity.START)
                bottomSpace -= LayoutMath.layoutBottom(titleView, bottomSpace, 0, width, Gravity.START)
                LayoutMath.layoutBottom(topicTagView, bottomSpace, 0, width, Gravity.START)
                LayoutMath.layoutBottom(imageAttributionView, height, 0, width, Gravity.END)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Spec sizes are taken as-is; the card never asks for more or less space.
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        setMeasuredDimension(width, height)

        // Size thresholds here and in applyTitleSize are in dp, so pixel sizes are divided by the
        // density.
        val density = activity.resources.displayMetrics.density
        val wdp: Float = width / density
        val hdp: Float = height / density

        val titleLength = titleView.text.length
        val topOffset = getFullBleedOffset()
        val minDisplayHeight = (100 * density).toInt()

        // Without an image both dimensions are 0; only IMAGE_RIGHT divides by them, and calculate
        // returns NO_IMAGE first when either is 0.
        val availableImage = feedItem.availableImage
        val imageWidth = availableImage?.original_width ?: 0
        val imageHeight = availableImage?.original_height ?: 0

        val imageMargins = imageOrVideoView.layoutParams as ViewGroup.MarginLayoutParams
        val contentMargins = topicTagView.layoutParams as ViewGroup.MarginLayoutParams
        // Running total of vertical space taken, starting from the top offset; each branch adds
        // children as it measures them.
        var usedHeight = topOffset

        // Action bars need more than 180dp of height and 220dp of width, and more than 200dp of
        // height when the item carries action-bar attribution. A 190x300dp card with such an item
        // gets the small attribution instead.
        val showActionBars = hdp > 180 && wdp > 220 && !(getItem().hasItemActionBarAttribution() && hdp <= 200)
        itemActionBar.visibility = if (showActionBars) View.VISIBLE else View.GONE
        smallAttributionView.visibility = if (!showActionBars && smallAttributionView.hasVisibleContent()) View.VISIBLE else View.GONE
        // The publisher line appears only alongside the action bar and only with non-empty text.
        publisherAttributionView.visibility = if (showActionBars && publisherAttributionView.text.isNotEmpty()) View.VISIBLE else View.GONE

        measureChildView(videoIconView, widthMeasureSpec, heightMeasureSpec)
        measureChildView(smallAttributionView, widthMeasureSpec, heightMeasureSpec)
        measureChildView(itemActionBar, widthMeasureSpec, heightMeasureSpec)
        usedHeight += (itemActionBar.heightWithMargins + smallAttributionView.heightWithMargins)

        // Runs only until a layout is set. Example at density 2: height 600, usedHeight 100,
        // minDisplayHeight 200 leaves 300 px, under 400, so the gallery falls back to one image.
        if (!layoutLocked) {
            if (isGalleryPost && height - usedHeight - minDisplayHeight < (200 * density).toInt()) {
                setIsGalleryPost(false)
                loadImages()
            }

            // calculate sees the height left after the bars and offset, plus the full height for
            // the full-bleed ratio check.
            layout = calculate(width, height - usedHeight, height, feedItem, mustFullBleed, canFullBleed, isGalleryPost)
        }

        when (layout) {
            Layout.FULL_BLEED -> {
                contentMargins.setMargins(itemSpace, itemSpace, itemSpace, 0)

                measureChildView(topicTagView, widthMeasureSpec, heightMeasureSpec)
                usedHeight += topicTagView.heightWithMargins

                measureChildWithMargins(publisherAttributionView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
                usedHeight += publisherAttributionView.heightWithMargins

                imageMargins.setMargins(0, 0, 0, 0)
                // The media is forced to the card's exact size; the text is drawn over it.
                imageOrVideoView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
                hideLargeVideoIcon()

                // The title size is chosen for the height left after the tag and publisher line.
                applyTitleSize(wdp, hdp, width, titleLength, height - usedHeight)
                measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)

                measureChildView(imageAttributionView, widthMeasureSpec, heightMeasureSpec) // height not used
            }

            Layout.IMAGE_TOP -> {
                contentMargins.setMargins(itemSpace, itemSpace, itemSpace, itemSpace)

                // The tag overlays the image in onLayout, so its height is not added.
                measureChildView(topicTagView, widthMeasureSpec, heightMeasureSpec) // height not used

                measureChildView(imageAttributionView, widthMeasureSpec, heightMeasureSpec)
                usedHeight += imageAttributionView.heightWithMargins

                measureChildWithMargins(publisherAttributionView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
                usedHeight += publisherAttributionView.heightWithMargins

                imageMargins.setMargins(0, 0, 0, 0)

                // gallery posts keep some room below the images
                val maxImageHeight =
                        if (isGalleryPost) height - usedHeight - minDisplayHeight
                        else height - usedHeight

                // AT_MOST lets the media group choose a shorter height; its actual height is then
                // added to usedHeight.
                imageOrVideoView.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(maxImageHeight, View.MeasureSpec.AT_MOST))
                hideLargeVideoIcon()
                usedHeight += imageOrVideoView.heightWithMargins

                applyTitleSize(wdp, hdp, width, titleLength, height - usedHeight)
                measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
                // A zero-height title means it is hidden, so the publisher line is dropped as well
                // and the title is measured again with that height freed.
                if (titleView.measuredHeight == 0) { // title not shown
                    usedHeight -= publisherAttributionView.heightWithMargins
                    publisherAttributionView.visibility = View.GONE
                    measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
                }
                usedHeight += titleView.heightWithMargins

                // The excerpt appears only if the remaining height exceeds its minimum lines, e.g.
                // lineHeight 40 and minLines 2 need more than 80 px.
                if (height - usedHeight > excerptView.lineHeight * excerptView.minLines) {
                    excerptView.setAlignment(null, 0, 0)
                    measureChildWithMargins(excerptView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight) // height not used
                } else {
                    excerptView.visibility = View.GONE
                }
            }

            Layout.IMAGE_RIGHT -> {
                contentMargins.setMargins(itemSpace, itemSpace, itemSpace, 0)

                measureChildView(topicTagView, widthMeasureSpec, heightMeasureSpec)
                usedHeight += topicTagView.heightWithMargins

                var usedWidth = 0
                applyTitleSize(wdp, hdp, width, titleLength, height - usedHeight)
                measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
                usedHeight += titleView.heightWithMargins

                // spacing
                var remainingWidth: Int
                // The gap goes between text and image, so RTL puts it on the image's left and LTR
                // on its right.
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    imageMargins.setMargins(itemSpace, itemSpace, 0, 0)
                } else {
                    imageMargins.setMargins(0, itemSpace, itemSpace, 0)
                }
                // The image may take at most half the width, and height is limited to what is left
                // below the title. Example: width 600, margins 16: 292 wide; for a 1200x800 image
                // with 150 px of height, 292*800/1200 = 194 > 150, so the width becomes
                // 150*1200/800 = 225.
                val maxImageHeight = height - usedHeight - imageMargins.topMargin - imageMargins.bottomMargin
                val maxImageWidth = (width - imageMargins.leftMargin - imageMargins.rightMargin) / 2
                remainingWidth = if (maxImageWidth * imageHeight / imageWidth > maxImageHeight) maxImageHeight * imageWidth / imageHeight else maxImageWidth

                // if no common width is provided, use remaining width
                var targetImageWidth = commonImageWidth
                if (targetImageWidth == 0) {
                    targetImageWidth = remainingWidth
                }

                // A width of 100 px or less drops the image and its attribution, so the text uses
                // the whole width.
                if (targetImageWidth > 100) {
                    measureChildWithMargins(imageAttributionView, View.MeasureSpec.makeMeasureSpec(targetImageWidth,
                        View.MeasureSpec.AT_MOST), 0, heightMeasureSpec, usedHeight)
                    // The height limit leaves room for the attribution row under the image.
                    imageOrVideoView.measure(
                        View.MeasureSpec.makeMeasureSpec(targetImageWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(maxImageHeight - imageAttributionView.heightWithMargins, View.MeasureSpec.AT_MOST))
                    hideLargeVideoIcon()
                    usedWidth = imageOrVideoView.widthWithMargins
                    commonImageWidth = imageOrVideoView.measuredWidth
                } else {
                    imageOrVideoView.visibility = View.GONE
                    imageAttributionView.visibility = View.GONE
                }
                // The publisher line is measured with the image width subtracted, since it sits
                // beside the image.
                measureChildWithMargins(publisherAttributionView, widthMeasureSpec, usedWidth, heightMeasureSpec, usedHeight)
                usedHeight += publisherAttributionView.heightWithMargins
                if (height - usedHeight > excerptView.lineHeight * excerptView.minLines) {
                    // Gives the excerpt the narrow width beside the image and the height the image
                    // still covers below the publisher line, so its text can wrap around the
                    // image.
                    val assumedHeight = imageOrVideoView.heightWithMargins + imageAttributionView.heightWithMargins - publisherAttributionView.heightWithMargins
                    val excerpWidth = width - usedWidth - (excerptView.layoutParams as ViewGroup.MarginLayoutParams).leftMargin -
                            (excerptView.layoutParams as ViewGroup.MarginLayoutParams).rightMargin
                    excerptView.setAlignment(FLStaticTextView.Alignment.TOP_RIGHT, excerpWidth, assumedHeight)
                    measureChildWithMargins(excerptView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
                } else {
                    excerptView.visibility = View.GONE
                }
            }

            // Publisher and title are measured first; the tag is then kept only if it still fits.
            Layout.NO_IMAGE -> {
                videoIconView.visibility = View.GONE
                measureChildWithMargins(publisherAttributionView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
                usedHeight += publisherAttributionView.heightWithMargins

                applyTitleSize(wdp, hdp, width, titleLength, height - usedHeight)
                measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight)
                usedHeight += titleView.heightWithMargins

                contentMargins.setMargins(itemSpace, itemSpace, itemSpace, 0)
                measureChildView(topicTagView, widthMeasureSpec, heightMeasureSpec) // height not used

                if (usedHeight + topicTagView.heightWithMargins > height) {
                    topicTagView.visibility = View.GONE
                } else {
                    usedHeight += topicTagView.heightWithMargins
                }

                if (height - usedHeight > excerptView.lineHeight * excerptView.minLines) {
                    excerptView.setAlignment(null, 0, 0)
                    measureChildWithMargins(excerptView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight) // height not used
                } else if (topicTagView.visibility == View.VISIBLE && height - usedHeight + topicTagView.heightWithMargins > excerptView.lineHeight * excerptView.minLines) {
                    topicTagView.visibility = View.GONE
                    excerptView.setAlignment(null, 0, 0)
                    measureChildWithMargins(excerptView, widthMeasureSpec, 0, heightMeasureSpec, usedHeight) // height not used
                } else {
                    excerptView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Picks a starting size from the card's dp size, then steps down from normal to small to tiny
     * until FLTextUtil.fitsInBounds accepts it. Tiny is used without a check, so the loop always
     * ends. Example: 360x400dp starts at normal and moves to small if the title does not fit.
     */
    private fun applyTitleSize(wdp: Float, hdp: Float, width: Int, titleLength: Int, height: Int) {
        var titleSize = when {
            wdp < 230 || hdp < 130 -> DimenResources.section_post_title_tiny
            hdp < 370 -> DimenResources.section_post_title_small_phone
            else -> DimenResources.section_post_title_normal_phone
        }
        var textSize = activity.resources.getDimensionPixelSize(titleSize)
        val margins = titleView.layoutParams as ViewGroup.MarginLayoutParams
        val contentWidth = width - margins.leftMargin - margins.rightMargin
        while (titleSize != DimenResources.section_post_title_tiny) {
            if (FLTextUtil.fitsInBounds(1.8, contentWidth, height, titleLength, titleView.getMaxLines(), textSize,
                    titleView.leading)) {
                break
            } else if (titleSize == DimenResources.section_post_title_normal_phone) {
                titleSize = DimenResources.section_post_title_small_phone
            } else if (titleSize == DimenResources.section_post_title_small_phone) {
                titleSize = DimenResources.section_post_title_tiny
            }
            textSize = activity.resources.getDimensionPixelSize(titleSize)
        }
        // The pixel size finally chosen is passed to the title through setBounds.
        titleView.setBounds(0, activity.resources.getDimensionPixelSize(titleSize))
    }

    companion object {

        /**
         * Rules are checked in order: no item, gallery, forced full bleed, no usable image or a
         * card area under 140x150 dp, then full bleed, image-top and image-right tests on the
         * image proportions, and NO_IMAGE when none of them passes.
         */
        fun calculate(width: Int, availableHeight: Int, maxHeight: Int, item: FeedItem?,
                      allowFullBleed: Boolean, canFullBleed: Boolean, isGalleryPost: Boolean): Layout {
            if (item == null) {
                return Layout.NO_IMAGE
            }

            val density = FlipboardManager.getCurrentInstance().resources2.displayMetrics.density
            val wdp = (width / density).toInt()
            val hdp = (availableHeight / density).toInt()
            if (isGalleryPost) {
                return Layout.IMAGE_TOP
            }

            if (allowFullBleed) {
                return Layout.FULL_BLEED
            }

            val image = item.availableImage

            if (image == null || width == 0 || availableHeight == 0 || wdp * hdp < 140 * 150) {
                return Layout.NO_IMAGE
            }

            val imageWidth = image.original_width
            val imageHeight = image.original_height

            if (imageWidth == 0 || imageHeight == 0) {
                return Layout.NO_IMAGE
            }

            val hdpMax = (maxHeight / density).toInt()
            val width = width.toFloat() // shadow previous width property with float version

            // Pixel height of the image when scaled to the full card width.
            val height = imageHeight.toFloat() / imageWidth * width
            val hdpImage = height / density
            // Compares the image's original pixel width with the card width in dp divided by 1.3,
            // e.g. a 360dp card needs a width above about 277.
            val imageLandscape = imageWidth > wdp / 1.3
            // Example at density 2: a 720 px card and a 1200x900 image give 540 px, i.e. 270dp;
            // with 1000 px of full height, hdpMax is 500 and 270/500 = 0.54, not above 0.7, so no
            // full bleed.
            if (canFullBleed && hdpImage / hdpMax > 0.7 && imageLandscape && (!image.isGraphic() || item.inlineH264VideoItem != null)) {
                return Layout.FULL_BLEED
            }

            // use the full image-top layout for landscape images with space left for the title
            val hdpRemaining = ((availableHeight - height) / density).toInt()
            val strippedTitle = item.strippedTitle
            // A title over 3 characters needs 40dp below the image and one over 30 needs 80dp;
            // e.g. 900 px available minus 540 at density 2 leaves 180dp, enough for either.
            var requiredSpace = if (strippedTitle != null && strippedTitle.length > 3) 40 else 0
            requiredSpace += if (strippedTitle != null && strippedTitle.length > 30) 40 else 0
            if (hdpRemaining > requiredSpace && imageWidth > imageHeight && imageLandscape) {
                return Layout.IMAGE_TOP
            }

            // image right layout for most viewable images
            if (hdp >= 180 && hdp * (imageWidth / imageHeight.toFloat()) / wdp > .5) {
                return Layout.IMAGE_RIGHT
            }

            // no image if the image contributes too little
            return Layout.NO_IMAGE
        }
    }

    /**
     * The arrangements onMeasure and onLayout switch on; NO_IMAGE is also the default before the
     * first measure.
     */
    enum class Layout {
        NO_IMAGE, IMAGE_RIGHT, IMAGE_TOP, FULL_BLEED
    }
}
