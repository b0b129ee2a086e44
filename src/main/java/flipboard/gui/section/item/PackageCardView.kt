/*
 * Shows a feed item as a dark card with an optional section tile image, a title, an author row and
 * a subtitle between two bracket views, all stacked top to bottom. setItem binds the item's data
 * and sets each child's visibility from it. onMeasure then fits the card to the height it is
 * given: rows that always show are counted first, the image is dropped if it does not fit, and the
 * subtitle gets whatever lines remain. Two flags record which views the measure pass hid itself,
 * so the next pass can show them again.
 */
package flipboard.gui.section.item

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.resources.R
import app.util.getColorCompat
import app.util.setTextAndVisibility
import flipboard.gui.FLMediaView
import flipboard.gui.MarginViewGroup
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.util.ImageManager
import flipboard.util.SectionTextFormatter
import kotlin.math.min

class PackageCardView : MarginViewGroup {
    private lateinit var item: FeedItem

    private val imageContainer: View
    private val image: FLMediaView
    private val topLeftBracket: View
    private val title: TextView
    private val authorRow: View
    private val avatar: FLMediaView
    private val author: TextView
    private val subtitle: TextView
    private val bottomRightBracket: View
    /**
     * True only when onMeasure turned a visible image container GONE, so only that pass's change
     * is undone later and a GONE set by setItem for a missing tile image stays.
     */
    private var imageHiddenByMeasure = false
    /**
     * Same rule as imageHiddenByMeasure, but for the subtitle when no whole line of it fits.
     */
    private var subtitleHiddenByMeasure = false

    /**
     * Each constructor does the same setup: it inflates the card layout into this view, sets a
     * black background and equal padding on every side, then looks up the child views the other
     * methods use.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.package_link_card, this)
        setBackgroundColor(context.getColorCompat(R.color.true_black))
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_16)
        setPadding(padding, padding, padding, padding)

            imageContainer = findViewById(R.id.package_link_card_image_container)
            image = findViewById(R.id.package_link_card_image)
            topLeftBracket = findViewById(R.id.package_link_card_top_left_bracket)
            title = findViewById(R.id.package_link_card_title)
            authorRow = findViewById(R.id.package_link_card_author_row)
            avatar = findViewById(R.id.package_link_card_avatar)
            author = findViewById(R.id.package_link_card_author)
            subtitle = findViewById(R.id.package_link_card_subtitle)
            bottomRightBracket = findViewById(R.id.package_link_card_bottom_right_bracket)    }

    /**
     * Same setup as the one-argument constructor; attrs only goes to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.package_link_card, this)
        setBackgroundColor(context.getColorCompat(R.color.true_black))
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_16)
        setPadding(padding, padding, padding, padding)

            imageContainer = findViewById(R.id.package_link_card_image_container)
            image = findViewById(R.id.package_link_card_image)
            topLeftBracket = findViewById(R.id.package_link_card_top_left_bracket)
            title = findViewById(R.id.package_link_card_title)
            authorRow = findViewById(R.id.package_link_card_author_row)
            avatar = findViewById(R.id.package_link_card_avatar)
            author = findViewById(R.id.package_link_card_author)
            subtitle = findViewById(R.id.package_link_card_subtitle)
            bottomRightBracket = findViewById(R.id.package_link_card_bottom_right_bracket)    }

    /**
     * Same setup as the one-argument constructor; attrs and defStyleAttr only go to the
     * superclass.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.package_link_card, this)
        setBackgroundColor(context.getColorCompat(R.color.true_black))
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_16)
        setPadding(padding, padding, padding, padding)

            imageContainer = findViewById(R.id.package_link_card_image_container)
            image = findViewById(R.id.package_link_card_image)
            topLeftBracket = findViewById(R.id.package_link_card_top_left_bracket)
            title = findViewById(R.id.package_link_card_title)
            authorRow = findViewById(R.id.package_link_card_author_row)
            avatar = findViewById(R.id.package_link_card_avatar)
            author = findViewById(R.id.package_link_card_author)
            subtitle = findViewById(R.id.package_link_card_subtitle)
            bottomRightBracket = findViewById(R.id.package_link_card_bottom_right_bracket)    }

    @SuppressLint("RtlHardcoded")
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are placed in the same order onMeasure counts them; each layoutAligned result
        // is added to y, so every child starts below the one before it. right is r - l minus
        // padding, so it is measured from this view's own left edge.
        val left = paddingLeft
        val right = r - l - paddingRight
        var y = paddingTop

        y += MarginViewGroup.layoutAligned(imageContainer, y, left, right, Gravity.CENTER_HORIZONTAL)
        y += MarginViewGroup.layoutAligned(topLeftBracket, y, left, right, Gravity.LEFT)
        y += MarginViewGroup.layoutAligned(title, y, left, right, Gravity.LEFT)
        y += MarginViewGroup.layoutAligned(authorRow, y, left, right, Gravity.LEFT)
        y += MarginViewGroup.layoutAligned(subtitle, y, left, right, Gravity.LEFT)
        // The last child needs no offset after it, so its result is ignored.
        MarginViewGroup.layoutAligned(bottomRightBracket, y, left, right, Gravity.RIGHT)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Despite its name, this sums the heights already claimed by children, with margins, not
        // the space that is left.
        var availableHeight = 0

        // Restore views hidden by a previous measure pass so they can be measured again.
        if (imageHiddenByMeasure) {
            // Without this restore, an image hidden in one pass would stay GONE even after a later
            // pass that offers more height.
            imageContainer.visibility = View.VISIBLE
            imageHiddenByMeasure = false
        }
        if (subtitleHiddenByMeasure) {
            subtitle.visibility = View.VISIBLE
            subtitleHiddenByMeasure = false
        }

        // Measure and account for the top-left bracket.
        measureChildView(topLeftBracket, widthMeasureSpec, heightMeasureSpec)
        availableHeight += MarginViewGroup.getHeightWithMargins(topLeftBracket)

        // Measure and account for the title. The number of lines is not resized so the height is
        // required before doing space calculations.
        measureChildView(title, widthMeasureSpec, heightMeasureSpec)
        availableHeight += MarginViewGroup.getHeightWithMargins(title)

        // Measure and account for the author row.
        measureChildView(authorRow, widthMeasureSpec, heightMeasureSpec)
        availableHeight += MarginViewGroup.getHeightWithMargins(authorRow)

        // Measure and account for the bottom-right bracket.
        measureChildView(bottomRightBracket, widthMeasureSpec, heightMeasureSpec)
        availableHeight += MarginViewGroup.getHeightWithMargins(bottomRightBracket)

        // Measure the image to determine if it should be used.
        val availableSpace = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        // Height the children may share: the height spec's size minus top and bottom padding.
        measureChildView(imageContainer, widthMeasureSpec, heightMeasureSpec)
        val imageSize = MarginViewGroup.getHeightWithMargins(imageContainer)

        // Hide the image if it doesn't fit in the remaining space.
        if (imageSize > availableSpace - availableHeight) {
            // For example, with a height of 600 and padding of 16 on each side, 568 is available;
            // if the fixed rows take 300, 268 is left, so a 280-high image is hidden. The flag is
            // set only if the image was not already GONE.
            imageHiddenByMeasure = imageContainer.visibility != View.GONE
            imageContainer.visibility = View.GONE
        } else {
            // The image fits, so its height counts as used before the subtitle's share is worked
            // out.
            availableHeight += imageSize
        }

        // Measure the subtitle to use the remaining line height.
        val lines = (availableSpace - availableHeight) / subtitle.lineHeight
        // Integer division counts whole lines left: 100 px left with a 30 px line height gives 3,
        // 50 gives 1, and 20 or any negative remainder gives 0, which hides the subtitle.
        if (lines < 1) {
            subtitleHiddenByMeasure = subtitle.visibility != View.GONE
            subtitle.visibility = View.GONE
        } else {
            // At most three lines are shown, even when more would fit.
            subtitle.maxLines = min(lines, 3)
            // Passing availableHeight as the height already used limits the subtitle to the space
            // below the other rows; no width is counted as used.
            measureChildWithMargins(
                    subtitle,
                    widthMeasureSpec,
                    0,
                    heightMeasureSpec,
                    availableHeight)
            availableHeight += MarginViewGroup.getHeightWithMargins(subtitle)
        }

        // The width is taken whole from the spec, while the height shrinks to padding plus what
        // the visible children used.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                paddingTop + availableHeight + paddingBottom)
    }

    /**
     * A null item is ignored, so the card keeps showing whatever it was last given.
     */
    fun setItem(item: FeedItem?) {
        if (item == null) {
            return
        }

        this.item = item
        // Old flags are cleared because this method sets visibility afresh; a stale true flag
        // would make the next onMeasure show an empty image container for an item that has no tile
        // image.
        imageHiddenByMeasure = false
        subtitleHiddenByMeasure = false
        val tileImage = item.section?.tileImage
        if (tileImage == null) {
            imageContainer.visibility = View.GONE
        } else {
            imageContainer.visibility = View.VISIBLE
            ImageManager.createRequestBuilder(context)
                    .load(tileImage)
                    .into(image)
        }

        title.text = item.title
        val authorImage = item.authorImage
        if (authorImage == null) {
            avatar.visibility = View.GONE
        } else {
            // The avatar is reset before loading, and the default avatar drawable is shown as a
            // placeholder until the author image arrives.
            avatar.visibility = View.VISIBLE
            val requestBuilder = ImageManager.createRequestBuilder(context)
            avatar.reset()
            requestBuilder.placeholder(R.drawable.avatar_default)
            requestBuilder.load(authorImage).into(avatar)
        }

        // Author text is built from the item in white, using the app locale, with a
        // PackageCardLinkAction that holds this card.
        val authorText = SectionTextFormatter.format(
                item,
                context,
                context.getColorCompat(R.color.white),
                FlipboardManager.instance.locale,
                PackageCardLinkAction(this))
        author.setTextAndVisibility(authorText)
        // The subtitle's visibility set here can still be turned GONE by the next onMeasure if no
        // line fits.
        subtitle.setTextAndVisibility(item.description)
    }
}
