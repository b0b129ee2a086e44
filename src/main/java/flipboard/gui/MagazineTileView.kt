package flipboard.gui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.util.Formatter2
import flipboard.gui.section.magazinegrid.MagazineGridItem
import flipboard.gui.section.magazinegrid.MagazineGroupItem
import flipboard.model.Magazine
import flipboard.model.TocSection
import flipboard.service.FlipboardManager
import flipboard.util.ImageManager
import kotlin.math.max

/**
 * A tile view of the magazine bindings.
 *
 * @constructor Creates a new layout, does not bind nor set the bindings after inflation.
 */
class MagazineTileView(context: Context) : MarginViewGroup(context) {

    /** Background image view. */
    private val backgroundImageView by bindView<FLMediaView>(R.id.magazine_tile_image)

    /** Title text view. */
    val titleTextView by bindView<TextView>(R.id.magazine_tile_title)

    /** Subtitle text view. */
    private val subtitleTextView by bindView<TextView>(R.id.magazine_tile_subtitle)

    /** Type icon image view, on the bottom row. */
    private val typeIconView by bindView<ImageView>(R.id.magazine_tile_type_icon)

    /** Private icon image view, on the bottom row left of the type icon. */
    private val privateIconView by bindView<ImageView>(R.id.magazine_tile_private_icon)

    /** Spacer view, placed on the right side of the icons on the bottom row. */
    private val iconsSpacerView by bindView<View>(R.id.magazine_tile_icons_right_spacer)

    /** The options icon image view, in the upper right corner of the tile. */
    private val optionsIconView by bindView<ImageView>(R.id.magazine_tile_options)

    init {
        LayoutInflater.from(this.context).inflate(R.layout.magazine_tile, this)
    }

    /**
     * Binds the magazine grid item to the views.
     *
     * @param magazineGridItem Magazine grid item.
     * @param showIcons Set to *true* to show the type and privacy icons. Otherwise, they are hidden.
     * @param showOptions Set to *true* to show the options icon. Otherwise, it is hidden.
     * @param imageLoadingPlaceholderResId Resource ID of the placeholder image.
     */
    fun bindMagazineGridItem(
        magazineGridItem: MagazineGridItem, showIcons: Boolean, showOptions: Boolean, imageLoadingPlaceholderResId: Int
    ) {
        when (magazineGridItem) {
            is MagazineGridItem.MagazineItem -> bindMagazine(magazineGridItem.magazine, showIcons, showOptions, imageLoadingPlaceholderResId)
            is MagazineGridItem.TocSectionItem -> bindSection(magazineGridItem.section, showOptions, imageLoadingPlaceholderResId)
            is MagazineGridItem.SectionItem -> titleTextView.text = magazineGridItem.section.title
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val l = paddingLeft
        val t = paddingTop
        val r = right - left - paddingRight
        val b = bottom - top - paddingBottom
        MarginViewGroup.layoutCentered(backgroundImageView, l, t, r, b)

        /* Lay out the options icon in the upper right corner, then the title and the subtitle below it. */
        val optionsIconViewWidth = MarginViewGroup.layoutRight(optionsIconView, r, t, b, Gravity.TOP)

        val titleT = t + MarginViewGroup.layoutTop(titleTextView, t, l, r - optionsIconViewWidth, Gravity.START)
        MarginViewGroup.layoutTop(subtitleTextView, titleT, l, r, Gravity.START)

        /* Layout icons on the bottom row, right-to-left. */
        val iconViewR = r - MarginViewGroup.layoutRight(iconsSpacerView, r, t, b, Gravity.BOTTOM)
        val privateIconViewR = iconViewR - MarginViewGroup.layoutRight(typeIconView, iconViewR, t, b, Gravity.BOTTOM)
        MarginViewGroup.layoutRight(privateIconView, privateIconViewR, t, b, Gravity.BOTTOM)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val squareTileViewWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY)
        val squareTileViewHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.EXACTLY)
        measureMarginChild(backgroundImageView, squareTileViewWidthMeasureSpec, squareTileViewHeightMeasureSpec)
        measureMarginChild(optionsIconView, squareTileViewWidthMeasureSpec, squareTileViewHeightMeasureSpec)

        /* Measure the title with the width left over from the options icon on the upper-right corner. */
        measureChildWithMargins(titleTextView, squareTileViewWidthMeasureSpec, MarginViewGroup.getWidthWithMargins(optionsIconView), squareTileViewHeightMeasureSpec, 0)

        measureMarginChild(iconsSpacerView, squareTileViewWidthMeasureSpec, squareTileViewHeightMeasureSpec)
        measureMarginChild(typeIconView, squareTileViewWidthMeasureSpec, squareTileViewHeightMeasureSpec)
        measureMarginChild(privateIconView, squareTileViewWidthMeasureSpec, squareTileViewHeightMeasureSpec)
        val usedHeight = MarginViewGroup.getHeightWithMargins(titleTextView) + max(MarginViewGroup.getHeightWithMargins(typeIconView), MarginViewGroup.getHeightWithMargins(privateIconView))

        /* Measure the subtitle with the height left over from the title and the icons. */
        measureChildWithMargins(subtitleTextView, squareTileViewWidthMeasureSpec, 0, squareTileViewHeightMeasureSpec, usedHeight)
        super.onMeasure(squareTileViewWidthMeasureSpec, squareTileViewHeightMeasureSpec)
    }

    /**
     * Binds the magazine group item to the views.
     *
     * @param groupItem Magazine group item.
     * @param showOptions Set to *true* to show the options icon. Otherwise, it is hidden.
     * @param imageLoadingPlaceholderResId Resource ID of the placeholder image.
     */
    fun bindGroupItem(groupItem: MagazineGroupItem, showOptions: Boolean, imageLoadingPlaceholderResId: Int) {
        val magazine = groupItem.magazine

        backgroundImageView.reset()
        ImageManager.createRequestBuilder(context).apply {
            placeholder(imageLoadingPlaceholderResId)
            load(magazine.image).into(backgroundImageView)
        }

        /* Hide the private / public icon. */
        privateIconView.visibility = View.GONE

        /* Do not show the type icon. */
        typeIconView.visibility = View.GONE

        subtitleTextView.text = ""
        titleTextView.text = magazine.title
        optionsIconView.visibility = if (showOptions) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Binds the magazine item to the views.
     *
     * @param magazine Magazine to bind.
     * @param showIcons Set to *true* to show the type and privacy icons. Otherwise, they are hidden.
     * @param showOptions Set to *true* to show the options icon. Otherwise, it is hidden.
     * @param imageLoadingPlaceholderResId Resource ID of the placeholder image.
     */
    private fun bindMagazine(magazine: Magazine, showIcons: Boolean, showOptions: Boolean, imageLoadingPlaceholderResId: Int) {
        backgroundImageView.reset()
        ImageManager.createRequestBuilder(context).apply {
            placeholder(imageLoadingPlaceholderResId)
            load(magazine.image).into(backgroundImageView)
        }

        /* Hide the type and privacy icons unless shown below. */
        privateIconView.visibility = View.GONE
        typeIconView.visibility = View.GONE

        subtitleTextView.text = ""
        titleTextView.text = magazine.title
        if (showIcons) {
            privateIconView.visibility = if (magazine.isMagazineVisible) {
                View.GONE
            } else {
                View.VISIBLE
            }

            if (magazine.author?.userid != FlipboardManager.instance.currentUser.uid) {
                typeIconView.setImageResource(R.drawable.ic_group_small)
                typeIconView.visibility = View.VISIBLE
                subtitleTextView.text = magazine.author?.authorDisplayName?.let { Formatter2.format(resources.getString(R.string.toc_magazine_byline), it) }
            }
        }
        optionsIconView.visibility = if (showOptions) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Binds the section item to the views.
     *
     * @param section Section to bind.
     * @param showOptions Set to *true* to show the options icon. Otherwise, it is hidden.
     * @param imageLoadingPlaceholderResId Resource ID of the placeholder image.
     */
    private fun bindSection(section: TocSection, showOptions: Boolean, imageLoadingPlaceholderResId: Int) {
        backgroundImageView.reset()
        val availableImage = FlipboardManager.instance.currentUser.findSectionById(section.remoteid)?.coverItem?.availableImage
        ImageManager.createRequestBuilder(context).apply {
            placeholder(imageLoadingPlaceholderResId)
            load(availableImage).into(backgroundImageView)
        }

        subtitleTextView.text = ""
        titleTextView.text = section.title
        privateIconView.visibility = View.GONE
        typeIconView.visibility = if (section.rootTopic != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        typeIconView.setImageResource(R.drawable.ic_smart_small)
        optionsIconView.visibility = if (showOptions) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
