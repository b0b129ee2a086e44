/*
 * Shows a horizontally scrolling row of text or image titles that tracks a ViewPager, with an
 * underline and a per-item highlight. setPager must run before setElements, because setElements
 * reads the pager's current item; setElements then builds one Item per element and pools TextItems
 * for reuse. updateIndicator turns a page and offset into a scroll position, an underline width
 * and item highlights. applyProgress separately shrinks and slides the strip. Both store their
 * inputs so onLayout can reapply them after sizes change.
 */
package flipboard.gui.board

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.resources.R
import app.util.DisplayUtils
import app.util.RecycleBin
import app.util.getColorCompat
import app.util.lerp
import app.rx.ImageSubscriber
import app.util.setTextAndVisibility
import flipboard.gui.FLMediaView
import flipboard.gui.bindDimenPixelSize
import flipboard.model.Image
import flipboard.service.Config
import flipboard.service.SharedPrefsHolder
import flipboard.util.FLTextUtil
import flipboard.util.ImageManager
import flipboard.util.bindTo

/**
 * Horizontal strip of titles that follows the pages of a [ViewPager].
 */
class SlidingTitleLayout
@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Height for image titles; an image item's width is this height times the image's aspect
    // ratio.
    private val imageHeight by bindDimenPixelSize(R.dimen.home_carousel_sliding_image_height)

    private val itemSpace = resources.getDimensionPixelSize(R.dimen.item_space_more)
    // Inset before the first item. It is also the underline's start margin and the amount
    // subtracted from child lefts when scrolling, so the selected title lines up with the
    // underline.
    private val scrollBorder = resources.getDimensionPixelSize(R.dimen.home_carousel_scrolling_item_border_inside)

    private val scrollView: View
    internal val container: ViewGroup
    private val underline: View

    // Holds TextItems released by setElements so later calls can reuse them instead of inflating
    // new views.
    private val viewPool = RecycleBin<Class<*>>(1, 10)
    private val items = mutableListOf<Item>()
    // Replaced at the end of setElements; updateIndicator reads the hidden and fixed-width flags
    // from whichever instance is current.
    private var elements: Elements = EmptyTitleAdapter()

    // Must be assigned through setPager before setElements runs, since setElements reads its
    // current item.
    internal lateinit var viewPager: ViewPager
    // Last page and offset passed to updateIndicator, kept so onLayout can apply them again.
    private var currentPage = 0
    private var pageOffset = 0f

    private var progress = 0f
    private var minScale = 0f
    private var maxTranslation = 0f
    // Distance the underline slides left at full progress: the last child's width plus itemSpace.
    // It is recomputed in onLayout and zeroed by setElements until that runs.
    private var underlineTravel = 0f
    private var lastChildWidth = 0f

    private val pageListener = SlidingPageChangeListener(this)
    private val titleClickListener = TabClickListener(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.sliding_title_strip, this)

        scrollView = findViewById(R.id.sliding_title_strip_scroll_view)
        container = findViewById(R.id.sliding_title_strip_container)

        underline = findViewById<View>(R.id.sliding_title_strip_underline).apply {
            setBackgroundResource(if (SharedPrefsHolder.getSharedPreferences().getBoolean("pref_key_enable_rainbow_underline_in_home",
                            Config.getConfig().getEnableRainbowUnderlineInHome())) R.drawable.rainbow_underline else R.color.brand_red)
            // The start margin matches the first item's left margin, so the underline begins under
            // that item.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply { marginStart = scrollBorder }
            // Scaling from the left edge keeps the underline's start fixed while updateIndicator
            // changes its width.
            pivotX = 0f
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Initialize the position
        if (::viewPager.isInitialized) {
            // Snaps to the pager's current page with no offset; this is skipped when setPager has
            // not run yet.
            updateIndicator(viewPager.currentItem, 0f)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The last child's width sizes the underline and its travel.
        val last = container.getChildAt(container.childCount - 1)
        if (last != null) {
            lastChildWidth = last.width.toFloat()
            underlineTravel = lastChildWidth + itemSpace
        }
        // Child positions and widths may have changed, so the stored indicator and progress states
        // are applied again with fresh measurements.
        updateIndicator(currentPage, pageOffset)
        applyProgress(progress, minScale, maxTranslation)
    }

    fun setElements(elements: Elements) {
        // Old views are dropped and only TextItems go back to the pool; ImageItems are discarded
        // and recreated.
        container.removeAllViews()
        items.forEach {
            if (it is TextItem) {
                viewPool.addToBin(it.javaClass, it)
            }
        }
        items.clear()
        underlineTravel = 0f

        val currentItem = viewPager.currentItem
        val maxItemWidth = DisplayUtils.getScreenWidth() - scrollBorder

        val count = elements.getCount()
        for (i in 0 until count) {
            val title = elements.getTitle(i)
            val image = elements.getImage(i)
            val item: Item
            // An image element becomes an ImageItem sized from imageHeight; for example, 40 px
            // high with aspect ratio 2.5 gives 100 px. Otherwise a pooled or new TextItem is used.
            val itemWidth = if (image != null) {
                item = ImageItem(context, container, titleClickListener)
                item.bind(title, image)
                (imageHeight * image.aspectRatio()).toInt()
            } else {
                item = viewPool.takeFromBin(TextItem::class.java, TextItem::class.java) ?:
                        TextItem(context, container, titleClickListener)
                (item as TextItem).setTitle(title)
                val itemWidth2 = FLTextUtil.measureTextWidth((item as TextItem).textView, title)
                // A fixed-width title that fits is stretched to the screen width minus
                // scrollBorder. A longer title, or one that is not fixed-width, wraps its content.
                if (itemWidth2 <= maxItemWidth && elements.isFixedWidth(i)) {
                    maxItemWidth
                } else {
                    LayoutParams.WRAP_CONTENT
                }
            }

            // Only the first item gets the leading inset, and every item but the last is followed
            // by itemSpace.
            item.view.layoutParams = (item.view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                width = itemWidth
                leftMargin = if (i == 0) scrollBorder else 0
                rightMargin = if (i == count - 1) 0 else itemSpace
            }
            // The item for the pager's current page starts fully selected; all others start
            // unselected.
            item.setFraction(if (i == currentItem) 1f else 0f)
            container.addView(item.view)
            items.add(item)
        }

        this.elements = elements
    }

    fun setPager(pager: ViewPager) {
        // Detaches from any earlier pager first, so only the latest pager reports page changes to
        // this strip.
        if (::viewPager.isInitialized) {
            viewPager.removeOnPageChangeListener(pageListener)
        }
        pager.addOnPageChangeListener(pageListener)
        viewPager = pager
    }

    /**
     * Changes the indicators to reflect the change in which page is selected.
     */
    internal fun updateIndicator(page: Int, offset: Float) {
        // Stored before the range check, so even an out-of-range page is reapplied on the next
        // layout.
        currentPage = page
        pageOffset = offset

        val count = container.childCount
        if (count == 0 || page < 0 || page >= count) {
            return
        }

        val currentView = container.getChildAt(page)
        // Scrolling to the child's left minus scrollBorder puts the selected title at the same
        // inset as the first one.
        var x1 = currentView.left - scrollBorder
        val page2 = page + 1
        val width1 = currentView.width.toFloat()
        val width2: Float
        if (page2 < count) {
            val nextView = container.getChildAt(page2)
            // Between pages the scroll position follows the offset. For example, lefts 100 and 300
            // with scrollBorder 20 and offset 0.5 blend 80 and 280 into 180.
            x1 = lerp(offset, x1.toFloat(), (nextView.left - scrollBorder).toFloat()).toInt()
            // Target underline width is lastChildWidth when the next element is fixed-width or
            // there is no next page. Otherwise it is blended from the current and next child
            // widths.
            width2 = if (elements.isFixedWidth(page2)) {
                lastChildWidth
            } else {
                lerp(offset, width1, nextView.width.toFloat())
            }
        } else {
            width2 = lastChildWidth
        }

        scrollView.scrollTo(x1, 0)
        val realWidth = underline.measuredWidth
        // Scale is relative to the underline's measured width; an unmeasured underline (0) keeps
        // scale 1 instead of dividing by zero.
        underline.scaleX = if (realWidth == 0) 1f else (width2 / realWidth)

        // Hidden elements stay unselected. The current and next items share the highlight, so
        // offset 0.3 gives 0.7 and 0.3, and all other items get 0.
        items.forEachIndexed { i, item ->
            item.setFraction(when {
                elements.isHidden(i) -> 0f
                i == page -> 1 - offset
                i == page2 -> offset
                else -> 0f
            })
        }
    }

    /**
     * Shrinks and shifts the strip as [progress] goes from 0 to 1.
     */
    fun applyProgress(progress: Float, minScale: Float, maxTranslation: Float) {
        this.progress = progress
        this.minScale = minScale
        this.maxTranslation = maxTranslation
        when {
            // Zero or negative progress keeps full size and shifts the strip right by -progress
            // times its width, so -0.5 moves it half its width. The underline returns to its
            // place.
            progress <= 0f -> {
                scrollView.apply {
                    scaleX = 1f
                    scaleY = 1f
                    translationX = -progress * width
                    visibility = View.VISIBLE
                }
                underline.translationX = 0f
            }
            // Between 0 and 1 the strip scales from 1 toward minScale around its left edge and
            // moves right by progress times maxTranslation. Progress above 1 matches no branch and
            // leaves the views unchanged.
            0f < progress && progress <= 1f -> {
                scrollView.apply {
                    val scale = lerp(progress, 1f, minScale)
                    pivotX = 0f
                    scaleX = scale
                    scaleY = scale
                    translationX = progress * maxTranslation

                    // Hide the view once it's shrunk down all the way.
                    val hide = (progress >= 0.999f)
                    visibility = if (hide) View.INVISIBLE else View.VISIBLE
                }
                // The underline slides left by progress times underlineTravel, reaching the full
                // travel at progress 1.
                underline.translationX = -progress * underlineTravel
            }
        }
    }

    /**
     * Supplies the titles shown in the strip.
     */
    interface Elements {
        fun getCount(): Int
        fun isHidden(position: Int): Boolean
        /**
         * Fixed-width elements may be widened in setElements and make updateIndicator size the
         * underline to lastChildWidth.
         */
        fun isFixedWidth(position: Int): Boolean
        /**
         * Title of the element at [position].
         */
        fun getTitle(position: Int): CharSequence
        /**
         * A non-null image makes the element an ImageItem instead of a text title.
         */
        fun getImage(position: Int): Image?
    }

    /**
     * The view that represents each element on the sliding title strip.
     */
    internal abstract class Item(context: Context, parent: ViewGroup, onTitleClickListener: View.OnClickListener, @LayoutRes layoutResId: Int) {

        /** The top-level view that's inserted into the layout. */
        val view: View = LayoutInflater.from(context).inflate(layoutResId, parent, false)!!

        init {
            view.setOnClickListener(onTitleClickListener)
        }

        /** Sets the fraction of the time that this item is considered "selected". */
        abstract fun setFraction(fraction: Float)
    }

    private class TextItem(context: Context, parent: ViewGroup, onTitleClickListener: android.view.View.OnClickListener) : Item(context, parent, onTitleClickListener, R.layout.sliding_title) {
        val textView: TextView = view.findViewById(R.id.sliding_title_text_view)

        private val selectedColor: Int = context.getColorCompat(R.color.black)
        private val unselectedColor: Int = context.getColorCompat(R.color.gray_light)

        fun setTitle(title: CharSequence) {
            textView.text = title
        }

        /**
         * Exactly 0 and 1 use the plain colors; anything in between blends the unselected color
         * toward the selected one.
         */
        override fun setFraction(fraction: Float) {
            textView.setTextColor(when {
                fraction == 0f -> unselectedColor
                fraction == 1f -> selectedColor
                else -> DisplayUtils.blendColors(unselectedColor, selectedColor, fraction)
            })
        }
    }

    internal class ImageItem(context: Context, parent: ViewGroup, onTitleClickListener: android.view.View.OnClickListener) : Item(context, parent, onTitleClickListener, R.layout.sliding_image) {
        val titleView: TextView = view.findViewById(R.id.sliding_image_text_view)
        val imageView: FLMediaView = view.findViewById<FLMediaView>(R.id.sliding_image_image_view).apply {
            setScaleType(ImageView.ScaleType.FIT_CENTER)
        }

        private val selectedColor: Int = context.getColorCompat(R.color.black)
        private val unselectedColor: Int = context.getColorCompat(R.color.gray_light)

        fun bind(title: CharSequence, image: Image) {
            titleView.setTextAndVisibility(title)
            val context = view.context
            // Loads the image into imageView with the request tied to that view; each emitted
            // result goes to a HideViewConsumer built with this item.
            ImageManager.createRequestBuilder(context)
                    .load(image)
                    .intoMediaView(imageView)
                    .bindTo(imageView)
                    .doOnNext(HideViewConsumer<Any>(this))
                    .subscribe(ImageSubscriber())
        }

        override fun setFraction(fraction: Float) {
            titleView.setTextColor(when {
                fraction == 0f -> unselectedColor
                fraction == 1f -> selectedColor
                else -> DisplayUtils.blendColors(unselectedColor, selectedColor, fraction)
            })
            // Image opacity runs from 0.25 when unselected to 1 when selected; fraction 0.5 gives
            // 0.625.
            imageView.getOrCreateImageView().alpha = fraction * 0.75f + 0.25f
        }
    }

}
