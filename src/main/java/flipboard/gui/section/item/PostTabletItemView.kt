/*
 * Shows one feed item in a tablet grid cell: a title, a source attribution, an excerpt, an
 * optional image with its credit line, and flip and overflow buttons, in one of six arrangements.
 * setItem must run first, because it stores the FeedItem and sets text, layout direction, images
 * and button visibility. onMeasure then picks an ImageLayout from the container size, the image's
 * original dimensions and the mustFullBleed and oneUp flags. It also resets and sets child
 * margins, and measures children so that each later child is given the space that earlier ones
 * took. onLayout reads the same imageLayout and positions children with the MarginViewGroup
 * placement helpers, so the two passes must agree on the mode.
 */
package flipboard.gui.section.item

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.R
import app.util.setTextAndVisibility
import flipboard.gui.FLChameleonImageView
import flipboard.gui.FLMediaViewGroup
import flipboard.gui.FLStaticTextView
import flipboard.gui.MarginViewGroup
import flipboard.gui.bindColor
import flipboard.gui.bindDimen
import flipboard.gui.bindView
import flipboard.gui.setMarginsRelative
import flipboard.gui.section.AttributionTablet
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.FeedItem
import flipboard.model.Image
import flipboard.service.Section
import flipboard.util.bindChameleonChecked
import flipboard.util.getRtlDirection

/**
 * The parent decides the cell's size: onMeasure reports exactly the spec sizes it receives, and
 * this view only divides that area among its children.
 */
internal class PostTabletItemView(context: Context) : MarginViewGroup(context), SectionItem {

    /**
     * Chosen in onMeasure and read in onLayout. NO_IMAGE is also the fallback whenever the
     * container has no positive area or the image lacks positive original dimensions.
     */
    private enum class ImageLayout {
        NO_IMAGE, // Text-only
        FULL_BLEED, // Fill the entire view with the image, defined by mustFullBleed
        FULL_BLEED_ONE_UP, // Full-width image with text in two columns below it
        IMAGE_TOP, // Wide images capped in size. Text below image, full width.
        IMAGE_RIGHT, // Text to left of image.
        IMAGE_RIGHT_FULL_HEIGHT // Tall images. Text to left of image.
    }

    private val excerptTextView: FLStaticTextView by bindView(R.id.item_post_tablet_excerpt)
    private val imageView: FLMediaViewGroup by bindView(R.id.item_post_tablet_image)
    private val imageAttributionTextView: TextView by bindView(R.id.item_post_tablet_image_attribution)
    private val titleTextView: TextView by bindView(R.id.item_post_tablet_title)
    private val buttonsContainerView: ViewGroup by bindView(R.id.item_post_tablet_buttons_container)
    private val flipButton: FLChameleonImageView by bindView(R.id.item_post_tablet_flip_button)
    /**
     * Internal rather than private, so code elsewhere in the module can reach it. Each successful
     * setItem gives it an ItemOpenListener for the current item and section.
     */
    internal val overflowButton: FLChameleonImageView by bindView(R.id.item_post_tablet_overflow_button)
    private val attributionView: AttributionTablet by bindView(R.id.item_post_tablet_attribution)

    /**
     * Spacing in pixels. It serves both as a child margin and as the gutter between the two
     * columns in the split layouts.
     */
    private val gap: Int by bindDimen(R.dimen.item_space_mini)

    /**
     * Dark title color for layouts where the title sits on the plain background. The white variant
     * is used only by FULL_BLEED, where the title is drawn over the darkened image.
     */
    private val colorTitle: Int by bindColor(R.color.black)
    private val colorTitleInverted: Int by bindColor(R.color.white)

    /**
     * Built once per view and handed to the media group on each bind, so rebinding reuses the same
     * listener objects.
     */
    private val imageClickListener: OnClickListener = ItemClickForwarder(this)
    private val imageLongClickListener: OnLongClickListener = ItemLongClickForwarder(this)

    /**
     * Assigned only by setItem when both arguments are non-null. getItem, and so onMeasure through
     * item, throws if it is read before the first such bind.
     */
    private lateinit var feedItem: FeedItem

    override fun getItem(): FeedItem = feedItem

    /**
     * Forces the FULL_BLEED modes whatever the image shape, as long as an image with positive
     * dimensions exists. hasActionBar also reports it. A change takes effect on the next measure
     * pass.
     */
    var mustFullBleed: Boolean = false

    /**
     * Consulted only when mustFullBleed is true, where it selects FULL_BLEED_ONE_UP instead of
     * FULL_BLEED.
     */
    var oneUp: Boolean = false

    /**
     * Written by onMeasure and consumed by onLayout, so layout relies on a measure pass having run
     * with the current item and flags.
     */
    private var imageLayout: ImageLayout = ImageLayout.NO_IMAGE

    init {
        // Adds the child views from this layout into the group; the child properties bound by ID
        // refer to views added here.
        LayoutInflater.from(context).inflate(R.layout.item_post_tablet, this)

        val padding = resources.getDimensionPixelSize(R.dimen.item_space)
        setPadding(padding, padding, padding, padding)
        // Lets children draw into the padding. The full-bleed modes lay the image out at 0,0,
        // inside the padding area, where it would otherwise be clipped.
        clipToPadding = false
    }

    /**
     * Casts without a check, so every child passed here must carry MarginLayoutParams; the margin
     * setters in onMeasure depend on that.
     */
    private fun getMarginParams(view: View): MarginLayoutParams {
        return view.layoutParams as MarginLayoutParams
    }

    /**
     * Maps action indices to views: 0 is the flip button, and every other index yields null.
     */
    fun getChildForIndex(index: Int): View? {
        return when (index) {
            0 -> flipButton
            else -> null
        }
    }

    override fun getView(): PostTabletItemView {
        return this
    }

    /**
     * x and y start at the inner top-left corner, while w and h are the inner right and bottom
     * edges in local coordinates, not sizes. For example, a view 400 wide with 16 padding gives x
     * = 16 and w = 384.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val x = paddingLeft
        var y = paddingTop
        val w = right - left - paddingRight
        val h = bottom - top - paddingBottom

        when (imageLayout) {
            ImageLayout.NO_IMAGE -> {
                // title and buttons on top, attribution and excerpt below
                val titleAndButtonsHeight = Math.max(
                        placeFromTop(titleTextView, y, x, w, Gravity.START),
                        placeFromTop(buttonsContainerView, y, x, w, Gravity.END))
                // Title and buttons were placed at the same y, so the taller of the two decides
                // where the attribution row begins.
                y += titleAndButtonsHeight
                y += placeFromTop(attributionView, y, x, w, Gravity.CENTER_HORIZONTAL)
                placeFromTop(excerptTextView, y, x, w, Gravity.CENTER_HORIZONTAL)
            }

            ImageLayout.FULL_BLEED -> {
                // all content on bottom
                val imageHeight = imageView.measuredHeight
                // Laid out at the view's origin, ignoring padding, at the width onMeasure
                // requested (exactly the parent width). The image therefore reaches the top, left
                // and right outer edges.
                imageView.layout(0, 0, imageView.measuredWidth, imageHeight)

                y = imageHeight // Align from the bottom of the image.
                // Attribution and buttons hang upward from the image's bottom edge. The taller of
                // the two sets how far y moves up before the title is placed above them, so all
                // three overlap the image.
                val buttonsHeight = placeFromBottom(attributionView, y, x, w, Gravity.START) // Attribution bottom left.
                        .coerceAtLeast(placeFromBottom(buttonsContainerView, y, x, w, Gravity.END)) // Buttons bottom right.
                y -= buttonsHeight
                placeFromBottom(titleTextView, y, x, w, Gravity.START)
                // y is reset to the image's bottom so the image credit and the excerpt flow
                // downward beneath the image, while the title block stays inside it.
                y = imageHeight
                y += placeFromTop(imageAttributionTextView, y, x, w, Gravity.END) // attribution to right
                placeFromTop(excerptTextView, y, x, w, Gravity.CENTER_HORIZONTAL) // excerpt below photo attribution
            }

            ImageLayout.FULL_BLEED_ONE_UP -> {
                // image on top, text below it
                val imageHeight = imageView.measuredHeight
                imageView.layout(0, 0, imageView.measuredWidth, imageHeight)

                // The buttons hang upward from the image's bottom edge on the end side, over the
                // image. The title and the source attribution fill the start column below the
                // image.
                y = imageHeight // Align from the bottom of the image.
                placeFromBottom(buttonsContainerView, y, x, w, Gravity.END) // buttons right of bottom line
                y += placeFromTop(titleTextView, y, x, w, Gravity.START) // title left below the image
                placeFromTop(attributionView, y, x, w, Gravity.START)
                // Place image attribution on the right side below the image
                y = imageHeight
                // Second column: y restarted at the image's bottom, so the credit and the excerpt
                // on the end side begin level with the title on the start side.
                y += placeFromTop(imageAttributionTextView, y, x, w, Gravity.END)
                // Place excerpt on right side below image attribution
                placeFromTop(excerptTextView, y, x, w, Gravity.END)
            }

            ImageLayout.IMAGE_TOP -> {
                // image on top
                // text on bottom
                y += placeFromTop(imageView, y, x, w, Gravity.CENTER_HORIZONTAL)
                // Each placement result is added to y, so the credit, the title row, the source
                // attribution and the excerpt stack in that order beneath the image.
                y += placeFromTop(imageAttributionTextView, y, x, w, Gravity.END) // attribution on right of bottom edge
                y += Math.max(
                        placeFromTop(titleTextView, y, x, w, Gravity.START),
                        placeFromTop(buttonsContainerView, y, x, w, Gravity.END)) // buttons on right of top edge
                y += placeFromTop(attributionView, y, x, w, Gravity.CENTER_HORIZONTAL)
                placeFromTop(excerptTextView, y, x, w, Gravity.CENTER_HORIZONTAL)
            }

            ImageLayout.IMAGE_RIGHT -> {
                // title on left
                // buttons on right of title
                // attribution below title
                // excerpt below attribution
                // image on right below attribution
                val titleAndButtonsHeight = Math.max(
                        placeFromTop(titleTextView, y, x, w, Gravity.START),
                        placeFromTop(buttonsContainerView, y, x, w, Gravity.END))
                y += titleAndButtonsHeight
                y += placeFromTop(attributionView, y, x, w, Gravity.CENTER_HORIZONTAL)
                // y is not advanced after the excerpt. The image is placed at the same y on the
                // end side, covering the excerpt's top-right corner, which onMeasure reserved
                // through the excerpt's TOP_RIGHT alignment.
                placeFromTop(excerptTextView, y, x, w, Gravity.CENTER_HORIZONTAL)
                y += placeFromTop(imageView, y, x, w, Gravity.END)
                placeFromTop(imageAttributionTextView, y, x, w, Gravity.END) // attribution aligned below actual image
            }

            ImageLayout.IMAGE_RIGHT_FULL_HEIGHT -> {
                // full height image on right
                // title, attribution and excerpt on left
                // buttons on right top
                // image attribution at the bottom of the right side
                y += placeFromTop(titleTextView, y, x, w, Gravity.START)
                y += placeFromTop(attributionView, y, x, w, Gravity.START) // below title
                placeFromTop(excerptTextView, y, x, w, Gravity.START) // below attribution
                // The image and the buttons both restart at paddingTop on the end side, so the
                // buttons overlay the image's top corner. The credit is anchored to the inner
                // bottom edge h.
                placeFromTop(imageView, paddingTop, x, w, Gravity.END)
                placeFromBottom(imageAttributionTextView, h, x, w, Gravity.END) // bottom of the right side
                placeFromTop(buttonsContainerView, paddingTop, x, w, Gravity.END)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Spec modes are ignored; only the sizes are used. Container sizes subtract padding and
        // can be zero or negative, which sends the mode choice to NO_IMAGE.
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        val containerWidth = parentWidth - paddingLeft - paddingRight
        val containerHeight = parentHeight - paddingTop - paddingBottom

        // Refine title size.
        val resources = resources
        val density = resources.displayMetrics.density
        val widthDp = containerWidth / density
        val heightDp = containerHeight / density
        var titleLength = titleTextView.text.length
        // Small title when the container is under 300 dp wide or 271 dp tall, or the title has
        // over 100 characters. Large when wider than 500, taller than 271 and under 60 characters.
        // Otherwise normal. Example: 1100x600 px at density 2 is 550x300 dp, so a 40-character
        // title gets large; a container exactly 271 dp tall gets normal.
        val titleSize = if (widthDp < 300 || heightDp < 271 || titleLength > 100) {
            R.dimen.section_post_title_small_tablet
        } else if (widthDp > 500 && heightDp > 271 && titleLength < 60) {
            R.dimen.section_post_title_large
        } else {
            R.dimen.section_post_title_normal_tablet
        }
        // Applied in pixels before any child is measured, so every title measurement below uses
        // the new size.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(titleSize).toFloat())

        val image = item.availableImage
        // Without full bleed, IMAGE_TOP needs a landscape image wider than a third of the
        // container that leaves over 240 dp free when scaled to the container width.
        // IMAGE_RIGHT_FULL_HEIGHT needs the container's width-to-height ratio to be more than
        // twice the image's. Anything else gets IMAGE_RIGHT.
        imageLayout =
                if (containerWidth <= 0 || containerHeight <= 0 || image == null || image.original_width <= 0 || image.original_height <= 0) {
                    ImageLayout.NO_IMAGE
                } else if (mustFullBleed) {
                    if (oneUp) ImageLayout.FULL_BLEED_ONE_UP else ImageLayout.FULL_BLEED
                } else {
                    val h = image.original_height
                    val w = image.original_width
                    val containerRatio = containerWidth / containerHeight.toFloat()
                    val sourceAspect = w / h.toFloat()
                    // Pixel height of the image at full container width. Example: a 1200x600 image
                    // in an 800x1000 px container becomes 400, leaving (1000 - 400) / 2 = 300 dp
                    // at density 2; since 1200 > 800 / 3, IMAGE_TOP is chosen.
                    val imageHeightAfterFixedWidth = h * containerWidth / w.toFloat()
                    val verticalSpaceAfterImage = (containerHeight - imageHeightAfterFixedWidth) / density
                    when {
                        verticalSpaceAfterImage > 240 && w > h && w > containerWidth / 3.0f -> ImageLayout.IMAGE_TOP
                        // Example: an 800x400 container (ratio 2) with a 300x600 image (aspect
                        // 0.5) gives 4, which is above 2. The IMAGE_TOP test already failed
                        // because scaling that image to 800 wide needs 1600 px.
                        containerRatio / sourceAspect > 2.0f -> ImageLayout.IMAGE_RIGHT_FULL_HEIGHT
                        else -> ImageLayout.IMAGE_RIGHT
                    }
                }

        // Layout items approximately. Refine measurements based on layout mode.
        getMarginParams(titleTextView).setMargins(0, 0, 0, 0)
        // Zeroed on every pass because each branch sets only the margins it needs and the mode can
        // change between passes. Without this, a gap from an earlier mode would remain.
        getMarginParams(excerptTextView).setMargins(0, 0, 0, 0)
        getMarginParams(buttonsContainerView).setMargins(0, 0, 0, 0)

        // Each branch sets colors and button tint for its background. It then measures children in
        // dependency order, giving later ones the earlier sizes as used space. From here on
        // titleLength serves as that running vertical total.
        when (imageLayout) {
            ImageLayout.NO_IMAGE -> {
                attributionView.setInverted(false)
                flipButton.bindChameleonChecked(false, false)
                overflowButton.bindChameleonChecked(false, false)
                titleTextView.setTextColor(colorTitle)

                // The start margin separates the buttons from the title. Measuring the buttons
                // first lets the title receive their width as used space, so the two share one
                // row.
                getMarginParams(buttonsContainerView).setMarginsRelative(gap, 0, 0, 0)
                measureChildView(buttonsContainerView, widthMeasureSpec, heightMeasureSpec)
                measureChildWithMargins(titleTextView, widthMeasureSpec, buttonsContainerView.widthWithMargins, heightMeasureSpec, 0)
                measureChildView(attributionView, widthMeasureSpec, heightMeasureSpec)
                // Taller of the title row's two children. The excerpt gets the height left after
                // this row and the source attribution.
                titleLength = buttonsContainerView.heightWithMargins.coerceAtLeast(titleTextView.heightWithMargins)
                val attrHeight = attributionView.heightWithMargins
                measureChildWithMargins(excerptTextView, widthMeasureSpec, 0, heightMeasureSpec, titleLength + attrHeight)
            }

            ImageLayout.FULL_BLEED -> {
                // Darkens the image and inverts the attribution, the button tint and the title,
                // because all of them are placed over the image.
                imageView.setMediaViewGroupForeground(ContextCompat.getDrawable(context, R.color.image_foreground_darkening))
                attributionView.setInverted(true)
                flipButton.bindChameleonChecked(true, false)
                overflowButton.bindChameleonChecked(true, false)
                titleTextView.setTextColor(colorTitleInverted)

                getMarginParams(excerptTextView).topMargin = gap
                getMarginParams(buttonsContainerView).setMarginsRelative(gap, 0, 0, gap)
                // Measured against the whole parent rather than the padded container, since
                // onLayout puts the image at the origin. Its height is capped at four fifths: 800
                // for a parent 1000 tall.
                measureView(imageView,
                        MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(parentHeight * 4 / 5, MeasureSpec.AT_MOST))
                measureChildView(imageAttributionTextView, widthMeasureSpec, heightMeasureSpec)

                // Excerpt below the image and its attribution.
                titleLength = imageView.heightWithMargins + imageAttributionTextView.heightWithMargins
                measureAndPlace(excerptTextView,
                        MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY),
                        0,
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST),
                        titleLength + paddingBottom)
                // Measured before the source attribution so the attribution receives the button
                // width as used space; both share the image's bottom line in onLayout.
                measureChildView(buttonsContainerView, widthMeasureSpec, heightMeasureSpec)
                measureChildWithMargins(attributionView, widthMeasureSpec, buttonsContainerView.widthWithMargins, heightMeasureSpec, 0)
                measureChildView(titleTextView, widthMeasureSpec, heightMeasureSpec)
            }

            ImageLayout.FULL_BLEED_ONE_UP -> {
                // The button tint stays inverted because the buttons overlap the image. The title
                // and the attribution stay dark, since they sit on the plain area below.
                imageView.setMediaViewGroupForeground(ContextCompat.getDrawable(context, R.color.image_foreground_darkening))
                attributionView.setInverted(false)
                flipButton.bindChameleonChecked(true, false)
                overflowButton.bindChameleonChecked(true, false)
                titleTextView.setTextColor(colorTitle)

                getMarginParams(titleTextView).topMargin = gap
                getMarginParams(excerptTextView).topMargin = gap
                getMarginParams(buttonsContainerView).bottomMargin = gap

                measureChildView(buttonsContainerView, widthMeasureSpec, heightMeasureSpec)
                // Two equal columns separated by gap. For example, a 1000 container with gap 16
                // gives 492 per column.
                val columnWidthSpec = MeasureSpec.makeMeasureSpec((containerWidth - gap) / 2, MeasureSpec.EXACTLY)
                measureView(attributionView, columnWidthSpec, heightMeasureSpec)
                titleLength = attributionView.heightWithMargins
                measureAndPlace(titleTextView, columnWidthSpec, 0, heightMeasureSpec, titleLength)
                titleLength += titleTextView.heightWithMargins
                // Spans the full parent width and is measured after the left column, so the
                // attribution and title heights are reserved for text under it.
                measureAndPlace(imageView, MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), 0, heightMeasureSpec, titleLength)
                // Height left below the image, e.g. 1000 - 600 - 16 = 384. It caps both the
                // right-column credit and the excerpt beneath it.
                titleLength = parentHeight - imageView.heightWithMargins - paddingBottom
                measureView(imageAttributionTextView, columnWidthSpec, MeasureSpec.makeMeasureSpec(titleLength, MeasureSpec.AT_MOST))
                measureAndPlace(excerptTextView, columnWidthSpec, 0, MeasureSpec.makeMeasureSpec(titleLength, MeasureSpec.AT_MOST), imageAttributionTextView.heightWithMargins)
            }

            ImageLayout.IMAGE_TOP -> {
                imageView.setMediaViewGroupForeground(null)
                attributionView.setInverted(false)
                flipButton.bindChameleonChecked(false, false)
                overflowButton.bindChameleonChecked(false, false)
                titleTextView.setTextColor(colorTitle)

                getMarginParams(titleTextView).topMargin = gap
                // The top margin matches the title's top gap, so the buttons line up beside the
                // title.
                getMarginParams(buttonsContainerView).setMarginsRelative(gap, gap, 0, 0)

                // Image at top with bottom attribution. Article at bottom with buttons.
                measureView(imageView,
                        MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(containerHeight * 3 / 5, MeasureSpec.AT_MOST))
                // The image, measured just above, is exactly the container width and at most three
                // fifths of its height. Its credit is measured next, so both heights can be
                // counted as used by the text below.
                measureChildView(imageAttributionTextView, widthMeasureSpec, heightMeasureSpec)

                // Running total of image and credit heights. The source attribution is added next,
                // then the taller of title and buttons, so the excerpt gets only what remains.
                titleLength = imageView.heightWithMargins + imageAttributionTextView.heightWithMargins
                measureChildWithMargins(attributionView, widthMeasureSpec, 0, heightMeasureSpec, titleLength)
                titleLength += attributionView.heightWithMargins
                measureChildView(buttonsContainerView, widthMeasureSpec, heightMeasureSpec)
                measureChildWithMargins(titleTextView, widthMeasureSpec, buttonsContainerView.widthWithMargins, heightMeasureSpec, titleLength)
                titleLength += Math.max(buttonsContainerView.heightWithMargins, titleTextView.heightWithMargins)
                measureChildWithMargins(excerptTextView, widthMeasureSpec, 0, heightMeasureSpec, titleLength)
            }

            ImageLayout.IMAGE_RIGHT -> {
                imageView.setMediaViewGroupForeground(null)
                attributionView.setInverted(false)
                flipButton.bindChameleonChecked(false, false)
                overflowButton.bindChameleonChecked(false, false)
                titleTextView.setTextColor(colorTitle)

                getMarginParams(buttonsContainerView).setMarginsRelative(gap, 0, 0, 0)

                // Measure title & buttons and attribution at top.
                // Image in remaining area is scaled to fit and right aligned.
                // Excerpt in left column below title.
                measureChildView(buttonsContainerView, widthMeasureSpec, heightMeasureSpec)
                measureChildView(attributionView, widthMeasureSpec, heightMeasureSpec)
                // Counted before the title although onLayout places the title row above it; only
                // the sum matters for the remaining image height.
                titleLength = attributionView.heightWithMargins
                measureChildWithMargins(titleTextView, widthMeasureSpec, buttonsContainerView.widthWithMargins, heightMeasureSpec, titleLength)
                titleLength += Math.max(buttonsContainerView.heightWithMargins, titleTextView.heightWithMargins)

                // Scale to fit into an integral size, but set alignment and pad into the correct sized column.
                var widthSpec = (containerWidth - gap) / 2
                var heightSpec = containerHeight - titleLength
                var ratio = widthSpec / heightSpec.toFloat()
                // Non-null here, because a missing image already selected NO_IMAGE above.
                val sourceAspectRatio = image!!.aspectRatio()
                if (sourceAspectRatio >= ratio) {
                    heightSpec = (widthSpec / sourceAspectRatio).toInt()
                } else {
                    widthSpec = (heightSpec * sourceAspectRatio).toInt()
                    // Nothing in onMeasure sets these back to visible; only a later setItem with
                    // an image does.
                    if (widthSpec < 120) { // Hide a tiny image.
                        imageView.visibility = View.GONE
                        imageAttributionTextView.visibility = View.GONE
                    }
                }
                measureView(imageView, MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSpec, MeasureSpec.EXACTLY))
                // From here widthSpec and heightSpec hold the image's measured size with margins,
                // not spec values.
                widthSpec = imageView.widthWithMargins
                heightSpec = imageView.heightWithMargins
                measureAndPlace(imageAttributionTextView, MeasureSpec.makeMeasureSpec(widthSpec, MeasureSpec.AT_MOST), 0, MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.AT_MOST), titleLength + heightSpec)

                // Passes the width left of the image and gap, plus the height of the image with
                // its credit. That is the corner onLayout covers by placing the image at the
                // excerpt's top on the end side.
                excerptTextView.setAlignment(FLStaticTextView.Alignment.TOP_RIGHT, containerWidth - (gap + widthSpec), heightSpec + imageAttributionTextView.heightWithMargins)
                measureChildWithMargins(excerptTextView, widthMeasureSpec, 0, heightMeasureSpec, titleLength)
            }

            ImageLayout.IMAGE_RIGHT_FULL_HEIGHT -> {
                // The buttons overlay the image's top corner in onLayout, hence the darkened image
                // and inverted button tint, while the text on the start side stays dark.
                imageView.setMediaViewGroupForeground(ContextCompat.getDrawable(context, R.color.image_foreground_darkening))
                attributionView.setInverted(false)
                flipButton.bindChameleonChecked(true, false)
                overflowButton.bindChameleonChecked(true, false)
                titleTextView.setTextColor(colorTitle)

                getMarginParams(buttonsContainerView).setMarginsRelative(0, gap, gap, 0)

                // Measure buttons.
                // Measure image and its attribution in the right half column.
                // Measure attribution, title and excerpt in the space left of the image.
                measureChildView(buttonsContainerView, widthMeasureSpec, heightMeasureSpec)
                // Width of a half column, again kept in titleLength.
                titleLength = (containerWidth - gap) / 2
                val columnHeightSpec = MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.AT_MOST)
                val columnWidthSpec = MeasureSpec.makeMeasureSpec(titleLength, MeasureSpec.AT_MOST)
                // The credit is measured twice. First in the full half column, to learn the height
                // reserved under the image; then at most as wide as the resulting image, so it
                // never extends past the image.
                measureView(imageAttributionTextView, columnWidthSpec, columnHeightSpec)
                measureAndPlace(imageView, columnWidthSpec, 0, columnHeightSpec, imageAttributionTextView.heightWithMargins)
                val imageWidth = imageView.widthWithMargins
                val imageLabelSpec = MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.AT_MOST)
                measureView(imageAttributionTextView, imageLabelSpec, columnHeightSpec)

                // Image width plus gap. The attribution, title and excerpt are measured in what
                // remains on the start side, with their heights stacking.
                val remainingWidth = imageWidth + gap
                measureChildWithMargins(attributionView, widthMeasureSpec, remainingWidth, heightMeasureSpec, 0)
                titleLength = attributionView.heightWithMargins
                measureChildWithMargins(titleTextView, widthMeasureSpec, remainingWidth, heightMeasureSpec, titleLength)
                titleLength += titleTextView.heightWithMargins
                measureChildWithMargins(excerptTextView, widthMeasureSpec, remainingWidth, heightMeasureSpec, titleLength)
            }
        }

        // Always the exact spec sizes, whatever the children asked for.
        setMeasuredDimension(parentWidth, parentHeight)
    }

    /**
     * Does nothing unless both section and item are non-null, which leaves any earlier binding in
     * place.
     */
    override fun setItem(section: Section?, feedItem: FeedItem?) {
        if (section != null && feedItem != null) {
            this.feedItem = feedItem

            // Language
            // Set direction on both on the entire view (for button/title alignment)
            // and explicitly on as many rendering components as possible (for text alignment).
            val direction = feedItem.language.getRtlDirection()
            // Set on the whole group so the START and END gravities in onLayout flip, and on the
            // two text views for their own text alignment.
            layoutDirection = direction
            titleTextView.layoutDirection = direction
            excerptTextView.layoutDirection = direction

            // Title
            titleTextView.setTextAndVisibility(feedItem.strippedTitle)

            // Excerpt with byline at start.
            var text = feedItem.strippedExcerptText
            // Falls back to the primary item's plain text only when the stripped excerpt is null.
            // Blank text from either source hides the excerpt.
            if (text == null) text = feedItem.primaryItem.plainText
            if (text == null || text.isBlank()) {
                excerptTextView.visibility = View.GONE
            } else {
                val byline = SectionCoverHelper.getByline(section, feedItem)
                if (byline != null && !byline.isBlank()) {
                    // Joins the byline and the text with a bullet separator: byline B and text T
                    // give "B • T".
                    text = "$byline \u2022 $text"
                }
                excerptTextView.setTextWithDirection(text, feedItem.language)
                excerptTextView.visibility = View.VISIBLE
            }

            // Image and attribution.
            val image: Image? = feedItem.availableImage
            if (image != null) {
                // Up to four croppable images go to the media group. An empty subset falls back to
                // the single available image, so the group always gets at least one.
                val subset = feedItem.getCroppableImages(4)
                val images = if (subset.isEmpty()) listOf(image) else subset // Fallback to the single image.
                imageView.setImages(images, imageClickListener, imageLongClickListener)
                imageView.visibility = View.VISIBLE
                imageAttributionTextView.setTextAndVisibility(feedItem.imageAttribution?.uppercase())
            } else {
                imageView.visibility = View.GONE
                imageAttributionTextView.visibility = View.GONE
            }

            // Source attribution.
            attributionView.bind(section, feedItem)

            // Visibility of actions
            flipButton.visibility = if (feedItem.canShareLink) View.VISIBLE else View.GONE
            // A new listener is built on each bind, so it refers to the current item and section.
            overflowButton.setOnClickListener(ItemOpenListener(this, feedItem, section))
        }
    }

    /**
     * Only index 0 reaches a view; any other index is dropped by the null that getChildForIndex
     * returns.
     */
    override fun setActionClickListener(index: Int, clickListener: OnClickListener) {
        getChildForIndex(index)?.setOnClickListener(clickListener)
    }

    /**
     * Reads only the flag, not the layout mode that onMeasure actually chose.
     */
    override fun hasActionBar(): Boolean = mustFullBleed

    /**
     * Always returns false and changes nothing.
     */
    override fun setTopOffset(offset: Int): Boolean = false
}
