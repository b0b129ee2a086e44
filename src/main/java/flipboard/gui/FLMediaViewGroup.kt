/*
 * Lays out one to four photos inside a single view group, using fixed fractional layouts such as a
 * full frame, a tall-left or wide-top trio, or a 2×2 grid. setImages turns Image models into
 * MediaItems, and setMediaItems picks how many to show and which layout to use, then creates one
 * FLMediaView child per item and binds it through ImageManager or a plain drawable. The items,
 * mediaViews and layout members are index-aligned and must stay so, because onMeasure and onLayout
 * walk them together, turning each fractional rect into pixel sizes and offsets with a half-margin
 * gap on inner edges. check stores an enabled flag and pushes it to every child, and bindItem also
 * applies it to children bound later.
 */
package flipboard.gui

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import app.base.Checker
import app.resources.R
import app.util.getDrawableCompat
import flipboard.flip.ViewTreeUtil
import flipboard.model.Image
import flipboard.model.ValidImage
import flipboard.model.toValidImage
import flipboard.util.ImageManager

class FLMediaViewGroup : ViewGroup, Checker {

    // Bounding-rects using percentages between 0-1.0. For example, RectF(0.0F, 0.0F, 1.0F, 1.0F) specifies
    // an area that fills the parent. RectF(0.5F, 0.5F, 1.0F, 1.0F) specifies an area located at the bottom-right
    // of the parent, and taking up 1/4 its total area.

    private val photoMargin: Int
    /**
     * The child views, one per displayed item, in the same order as items and layout.
     */
    private val mediaViews = ArrayList<FLMediaView>()

    /**
     * The items currently shown, which may be fewer than those passed in; index i is drawn into
     * layout[i].
     */
    private val items = ArrayList<MediaItem>()
    /**
     * The fractional rects for the current items; it keeps its previous value when an empty list
     * is set.
     */
    private var layout = arrayOf<RectF>()

    /**
     * Shown behind image loads only when the image has no dominant colors.
     */
    private val placeholderBackground : Drawable
    /**
     * The last value given to check, applied to views as they are bound.
     */
    private var flipEnabled: Boolean = false

    sealed class MediaItem {
        class DrawableItem(val drawable: Drawable) : MediaItem()
        class ValidImageItem(val image: ValidImage) : MediaItem()

        /**
         * A drawable counts as wide at an aspect ratio of 1.6 or more, so 320×200 gives 1.6 and is
         * wide, while 300×200 gives 1.5 and is not.
         */
        open fun isWide(): Boolean {
            return when (this) {
                is DrawableItem -> drawable.intrinsicWidth * 1.0F / drawable.intrinsicHeight >= 1.6F
                is ValidImageItem -> image.isLandscape
            }
        }
    }

    constructor(context: Context) : super(context) {
        photoMargin = resources.getDimensionPixelSize(R.dimen.section_item_album_photo_margin)
        placeholderBackground = context.getDrawableCompat(R.color.lightgray_background)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        photoMargin = resources.getDimensionPixelSize(R.dimen.section_item_album_photo_margin)
        placeholderBackground = context.getDrawableCompat(R.color.lightgray_background)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        photoMargin = resources.getDimensionPixelSize(R.dimen.section_item_album_photo_margin)
        placeholderBackground = context.getDrawableCompat(R.color.lightgray_background)
    }

    fun setImages(images: List<Image>, listener: OnClickListener?, longListener: OnLongClickListener?) {
        val mediaItems = mutableListOf<MediaItem>()
        // A drawable takes priority over the image data, and images that yield neither are
        // dropped, so the resulting list can be shorter than the input.
        for (image in images) {
            val drawable = image.drawable
            val item: MediaItem? = if (drawable != null) {
                MediaItem.DrawableItem(drawable)
            } else {
                image.toValidImage()?.let { MediaItem.ValidImageItem(it) }
            }

            item?.let { mediaItems.add(it) }
        }
        setMediaItems(mediaItems, listener, longListener)
    }

    fun setMediaItems(images: List<MediaItem>, listener: OnClickListener?, longListener: OnLongClickListener?) {
        // With exactly one item and one existing child, the view is reset and rebound in place;
        // items and layout are left as they are, which holds because both stay single-item with
        // fullLayout.
        if (images.size == 1 && mediaViews.size == 1) { // optimize the case when re-using old view
            mediaViews.first().let {
                it.reset()
                it.setOnClickListener(listener)
                it.setOnLongClickListener(longListener)
                // A null listener does not clear the view's clickable flags by itself, so they are
                // cleared here to stop the reused view from staying clickable.
                if (listener == null) it.isClickable = false
                if (longListener == null) it.isLongClickable = false
                bindItem(it, images.first())
            }
        } else {
            removeAllViews()
            mediaViews.clear()
            items.clear()

            if (images.isNotEmpty()) {
                val size = images.size
                // The number of images maps to the count shown as follows: 1 or 2 show 1, 3 shows
                // 3, and 4 or more show 4; for example, 7 images fill the quad grid with the first
                // four.
                val displayItems = when (size) {
                    1, 2 -> 1 // For single and double-image items, show only the first image
                    else -> size.coerceAtMost(4) // Otherwise, show a maximum of 4 images
                }

                items.addAll(images.subList(0, displayItems))

                layout = when {
                    displayItems == 1 -> fullLayout
                    // For three items, a wide first image goes across the top, and otherwise the
                    // first image fills the left half.
                    displayItems == 3 -> if (items[0].isWide()) topWideLayout else leftTallLayout
                    else -> quadLayout
                }
            }

            // When the list is empty, this loop runs zero times and the group is left without
            // children.
            for (i in 0 until items.size) {
                val mediaView = FLMediaView(context)
                mediaView.foreground = context.getDrawableCompat(R.drawable.rich_item_white_selector)
                // Listeners are attached only when non-null, so fresh views keep their default
                // clickable state otherwise.
                listener?.let { mediaView.setOnClickListener(it) }
                longListener?.let { mediaView.setOnLongClickListener(it) }
                addView(mediaView)
                mediaViews.add(mediaView)
                bindItem(mediaView, items[i])
            }
        }
    }

    fun setMediaViewGroupForeground(drawable: Drawable?) {
        for (mediaView in mediaViews) {
            mediaView.foreground = drawable
        }
    }

    private fun bindItem(mediaView: FLMediaView, item: MediaItem) {
        when (item) {
            is MediaItem.ValidImageItem -> {
                val image = item.image
                // Only the FIT_CENTER case is set here; the reuse path calls reset() before
                // bindItem, and fresh views start from their defaults.
                if (image.noCrop) {
                    mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER)
                }

                mediaView.setSourceSize(image.originalWidth, image.originalHeight)
                ViewTreeUtil.setEnabledRecursive(mediaView, flipEnabled)
                val requestBuilder = ImageManager.createRequestBuilder(mediaView.context).load(image)

                if (image.dominantColors.isEmpty()) {
                    requestBuilder.placeholder(placeholderBackground)

                }
                requestBuilder.into(mediaView)
            }

            is MediaItem.DrawableItem -> {
                mediaView.setDrawable(item.drawable)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t
        val halfMargin = photoMargin / 2

        for (i in 0 until items.size) {
            val rect = layout[i]
            // Fractions become pixel offsets, and inner edges are pushed a half margin past the
            // split; for example, a width of 1000 with a margin of 10 places a rect starting at
            // 0.5 at x = 505, while edges at 0 stay flush.
            val left = if (rect.left == 0.0f) 0 else (rect.left * width + halfMargin).toInt()
            val secondLeft = if (rect.top == 0.0f) 0 else (rect.top * height + halfMargin).toInt()
            val mediaView = mediaViews[i]
            // Child sizes come from the measured values set in onMeasure, so layout depends on
            // measure having run first.
            mediaView.layout(left, secondLeft, left + mediaView.measuredWidth, secondLeft + mediaView.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val itemCount = mediaViews.size
        // A single child receives the parent's specs unchanged, and the group takes on the child's
        // size.
        if (itemCount == 1) {
            val mediaView = mediaViews[0]
            mediaView.measure(widthMeasureSpec, heightMeasureSpec)
            setMeasuredDimension(mediaView.measuredWidth, mediaView.measuredHeight)
        } else {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = MeasureSpec.getSize(heightMeasureSpec)
            val halfMargin = photoMargin / 2

            for (i in 0 until itemCount) {
                val rect = layout[i]
                // The width is the fraction times the spec size, minus a half margin for each
                // inner edge; for example, width 1000, height 800, margin 10 and the quad rect
                // (0.5, 0, 1, 0.5) give 495×395, which ends exactly at 1000 when placed at 505.
                var left = rect.width() * width
                if (rect.left != 0.0f) {
                    left -= halfMargin.toFloat()
                }
                if (rect.right != 1.0f) {
                    left -= halfMargin.toFloat()
                }
                var totalHeight = rect.height() * height
                if (rect.top != 0.0f) {
                    totalHeight -= halfMargin.toFloat()
                }
                if (rect.bottom != 1.0f) {
                    totalHeight -= halfMargin.toFloat()
                }

                mediaViews[i].measure(
                        MeasureSpec.makeMeasureSpec(left.toInt(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(totalHeight.toInt(), MeasureSpec.EXACTLY)
                )
            }

            // The spec sizes are used whatever the spec mode, so an unbounded spec can give zero.
            setMeasuredDimension(width, height)
        }
    }

    /**
     * Enables or disables every child tree and returns the same flag that was passed in.
     */
    override fun check(flipEnabled: Boolean): Boolean {
        this.flipEnabled = flipEnabled
        mediaViews.forEach { ViewTreeUtil.setEnabledRecursive(it, flipEnabled) }
        return flipEnabled
    }

    companion object {
        /**
         * Within each array, rect order matches the items order, so the first item always takes
         * the first rect.
         */
        private val fullLayout = arrayOf(RectF(0.0f, 0.0f, 1.0f, 1.0f))

        private val leftTallLayout = arrayOf(
                RectF(0.0f, 0.0f, 0.5f, 1.0f),
                RectF(0.5f, 0.0f, 1.0f, 0.5f),
                RectF(0.5f, 0.5f, 1.0f, 1.0f)
        )

        private val topWideLayout = arrayOf(
                RectF(0.0f, 0.0f, 1.0f, 0.5f),
                RectF(0.0f, 0.5f, 0.5f, 1.0f),
                RectF(0.5f, 0.5f, 1.0f, 1.0f)
        )

        private val quadLayout = arrayOf(
                RectF(0.0f, 0.0f, 0.5f, 0.5f),
                RectF(0.5f, 0.0f, 1.0f, 0.5f),
                RectF(0.0f, 0.5f, 0.5f, 1.0f),
                RectF(0.5f, 0.5f, 1.0f, 1.0f)
        )
    }
}
