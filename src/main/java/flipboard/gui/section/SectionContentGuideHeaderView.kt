/*
 * Header view that shows a section's title, an optional avatar in one of two placements, an
 * optional author row, a description and an options button. Each constructor inflates the same
 * layout, pads top and bottom by spacing_8, looks up the children and routes option clicks to the
 * replaceable onOptionsClick. onMeasure stacks the children vertically and narrows the avatar,
 * title and author row by the options button's width. onLayout places them in the same order with
 * the options button pinned to the top end, and setAvatar chooses which avatar view is shown and
 * loads the image into it.
 */
package flipboard.gui.section

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.util.setTextAndVisibility
import flipboard.gui.MarginViewGroup
import flipboard.model.Image
import flipboard.util.ImageManager

class SectionContentGuideHeaderView : MarginViewGroup {
    /**
     * Children found in the inflated layout; every constructor must assign all seven, because
     * these non-null vals have no initializer.
     */
    private val optionsButton: View
    private val sectionAvatar: ImageView
    private val titleView: TextView
    private val authorRow: View
    private val authorAvatar: ImageView
    private val authorName: TextView
    private val descriptionView: TextView

    /**
     * Records the mode last passed to setAvatar; starts as SMALL_INLINE.
     */
    private var avatarDisplayType = AvatarDisplayType.SMALL_INLINE

    /**
     * Called with the clicked view on each options button click; defaults to NoOpViewAction.
     */
    var onOptionsClick: (View) -> Unit = NoOpViewAction

    /**
     * The setup is repeated in each constructor because the class has no primary constructor to
     * share it.
     */
    constructor(context: Context) : super(context) {
        // Inflates into this view first, so the findViewById lookups below can find the children.
        LayoutInflater.from(getContext()).inflate(R.layout.section_content_guide_header, this)
        val spacing = resources.getDimensionPixelSize(R.dimen.spacing_8)
        setPadding(0, spacing, 0, spacing)

        optionsButton = findViewById(R.id.section_content_guide_header_options)
        sectionAvatar = findViewById(R.id.section_content_guide_header_section_avatar)
        titleView = findViewById(R.id.section_content_guide_header_title)
        authorRow = findViewById(R.id.section_content_guide_header_author_row)
        authorAvatar = findViewById(R.id.section_content_guide_header_author_avatar)
        authorName = findViewById(R.id.section_content_guide_header_author_name)
        descriptionView = findViewById(R.id.section_content_guide_header_description)

        // The lambda reads onOptionsClick at click time, so a handler assigned after construction
        // still takes effect.
        optionsButton.setOnClickListener { onOptionsClick(it) }
    }

    /**
     * Same setup as the context-only constructor, for inflation from XML attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.section_content_guide_header, this)
        val spacing = resources.getDimensionPixelSize(R.dimen.spacing_8)
        setPadding(0, spacing, 0, spacing)

        optionsButton = findViewById(R.id.section_content_guide_header_options)
        sectionAvatar = findViewById(R.id.section_content_guide_header_section_avatar)
        titleView = findViewById(R.id.section_content_guide_header_title)
        authorRow = findViewById(R.id.section_content_guide_header_author_row)
        authorAvatar = findViewById(R.id.section_content_guide_header_author_avatar)
        authorName = findViewById(R.id.section_content_guide_header_author_name)
        descriptionView = findViewById(R.id.section_content_guide_header_description)

        optionsButton.setOnClickListener { onOptionsClick(it) }
    }

    /**
     * Same setup again, with a default style attribute passed to the superclass.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.section_content_guide_header, this)
        val spacing = resources.getDimensionPixelSize(R.dimen.spacing_8)
        setPadding(0, spacing, 0, spacing)

        optionsButton = findViewById(R.id.section_content_guide_header_options)
        sectionAvatar = findViewById(R.id.section_content_guide_header_section_avatar)
        titleView = findViewById(R.id.section_content_guide_header_title)
        authorRow = findViewById(R.id.section_content_guide_header_author_row)
        authorAvatar = findViewById(R.id.section_content_guide_header_author_avatar)
        authorName = findViewById(R.id.section_content_guide_header_author_name)
        descriptionView = findViewById(R.id.section_content_guide_header_description)

        optionsButton.setOnClickListener { onOptionsClick(it) }
    }

    /**
     * Lays the children out top to bottom from paddingTop within the padded width, adding the
     * value layoutChild returns to top after each stacked child.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        with(MarginViewGroup) {
            var top = paddingTop
            val left = paddingLeft

            val right = r - l - paddingRight
            // The options button does not advance top, so the avatar and title start at the same
            // top as the button.
            layoutChild(optionsButton, top, left, right, Gravity.END)
            top += layoutChild(sectionAvatar, top, left, right, Gravity.START)
            top += layoutChild(titleView, top, left, right, Gravity.START)
            top += layoutChild(authorRow, top, left, right, Gravity.START)
            layoutChild(descriptionView, top, left, right, Gravity.START)
        }
    }

    /**
     * Measured height is the vertical padding plus each stacked child's height with margins, and
     * the width comes straight from the spec. Example: padding 8+8, avatar 40, title 24, author
     * row 20 and description 30 give 130; the options button's height is not counted.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        with(MarginViewGroup) {
            var usedHeight = paddingTop + paddingBottom
            // The options button is measured first so that its width with margins can be reserved
            // for the rows beside it.
            measureWithMargins(optionsButton, widthMeasureSpec, heightMeasureSpec)
            val minus = getWidthWithMargins(optionsButton)
            // Passing minus as the used width keeps the avatar, title and author row clear of the
            // options button.
            measureChildWithMargins(sectionAvatar, widthMeasureSpec, minus, heightMeasureSpec, 0)
            usedHeight += getHeightWithMargins(sectionAvatar)
            measureChildWithMargins(titleView, widthMeasureSpec, minus, heightMeasureSpec, 0)
            usedHeight += getHeightWithMargins(titleView)
            measureChildWithMargins(authorRow, widthMeasureSpec, minus, heightMeasureSpec, 0)
            usedHeight += getHeightWithMargins(authorRow)
            // The description is measured at full width because it sits below the options button.
            measureWithMargins(descriptionView, widthMeasureSpec, heightMeasureSpec)
            usedHeight += getHeightWithMargins(descriptionView)
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), usedHeight)
        }
    }

    /**
     * Wraps a non-null URL in an Image; a null URL passes null through to setAvatar.
     */
    fun setAvatarUrl(displayType: AvatarDisplayType, avatarUrl: String?, attributionText: CharSequence?) {
        val spaceRequestAuthorCaption = avatarUrl?.let(::Image)
        return setAvatar(displayType, spaceRequestAuthorCaption, attributionText)
    }

    /**
     * HIDDEN hides the section avatar and the author row. SMALL_INLINE shows the author row with
     * the attribution text and loads into authorAvatar. LARGE_TOP shows sectionAvatar and hides
     * the author row.
     */
    fun setAvatar(displayType: AvatarDisplayType, spaceRequestAuthor: Image? = null, attributionText: CharSequence? = null) {
        avatarDisplayType = displayType
        if (displayType == AvatarDisplayType.HIDDEN) {
            sectionAvatar.visibility = View.GONE
            authorRow.visibility = View.GONE
        } else {
            val avatarView = if (displayType == AvatarDisplayType.SMALL_INLINE) {
                sectionAvatar.visibility = View.GONE
                authorRow.visibility = View.VISIBLE
                authorName.setTextAndVisibility(attributionText)
                authorAvatar
            } else {
                sectionAvatar.visibility = View.VISIBLE
                authorRow.visibility = View.GONE
                sectionAvatar
            }
            // The image is circle-cropped, with avatar_default as the placeholder, and loaded into
            // whichever view was chosen above.
            val request = ImageManager.createRequestBuilder(context)
            request.circleCrop()
            request.placeholder(R.drawable.avatar_default)
            request.load(spaceRequestAuthor).into(avatarView)
        }
    }

    fun setDescription(description: CharSequence?) {
        descriptionView.setTextAndVisibility(description)
    }

    fun setOptionsButtonVisibility(isShown: Boolean) {
        optionsButton.visibility = if (isShown) View.VISIBLE else View.GONE
    }

    /**
     * Unlike setDescription, this sets the text without changing the title's visibility.
     */
    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /**
     * Selects where setAvatar shows the avatar.
     */
    enum class AvatarDisplayType {
        /**
         * Hides the avatar UI.
         */
        HIDDEN,

        /**
         * Placed inline with the author name.
         */
        SMALL_INLINE,

        /**
         * Placed at the top.
         */
        LARGE_TOP
    }
}
