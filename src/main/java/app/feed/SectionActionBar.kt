/*
 * Draws a section's top bar: a back button on the left, flip-compose and follow buttons on the
 * right, and a title kept as central as the buttons allow. Measuring sizes the three buttons
 * before the title, so the title gets only the width they leave. Layout places the buttons against
 * the right edge before it places the title. setSection chooses between a masthead logo and a text
 * title, and sets which buttons are visible for the section and the current user.
 */
package app.feed

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources.AttrIds
import app.resources.DimenResources
import app.resources.LayoutResources
import app.resources.ViewIds
import app.util.ColorUtils
import app.util.getThemeBoolean
import app.util.getThemeColor
import flipboard.gui.FLMediaView
import flipboard.gui.FollowButton
import flipboard.gui.MarginViewGroup
import flipboard.gui.SectionTitleView
import flipboard.model.Image
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.service.UserSession
import flipboard.util.ImageManager
import flipboard.util.SectionTextFormatter
import kotlin.math.min

class SectionActionBar(context: Context) : MarginViewGroup(context) {

    val sectionTitleView: SectionTitleView
    val followButton: FollowButton
    val flipComposeButton: View
    private val backButton: View
    private val titleText: TextView
    private val titleImage: FLMediaView

    init {
        LayoutInflater.from(context).inflate(LayoutResources.package_action_bar_ngl, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(DimenResources.package_action_bar_height))
        setBackgroundColor(context.getThemeColor(AttrIds.backgroundDefault))
        backButton = findViewById(ViewIds.package_action_bar_back_button)
        sectionTitleView = findViewById(ViewIds.package_action_bar_title)
        with(sectionTitleView.findViewById<ImageView>(ViewIds.header_drop_arrow)) {
            colorFilter = ColorUtils.createColorFilter(sectionTitleView.context.getThemeColor(AttrIds.textPrimary))
        }
        titleText = findViewById(ViewIds.header_title)
        titleImage = findViewById(ViewIds.header_title_image)
        flipComposeButton = findViewById(ViewIds.package_action_bar_flip_compose_button)
        followButton = findViewById(ViewIds.package_action_bar_follow_button)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The locals named paddingRight and paddingBottom below are inner right and bottom
        // coordinates, not padding widths.
        val paddingLeft: Int = paddingLeft
        val paddingTop: Int = paddingTop
        val paddingRight: Int = r - l - paddingRight
        val paddingBottom: Int = b - t - paddingBottom
        var rightBoundary: Int = paddingRight
        layoutRight(backButton, paddingLeft, paddingTop, paddingBottom, Gravity.CENTER_VERTICAL)
        // Each value returned is subtracted from rightBoundary, which is then passed to the next
        // call, so later views are placed against a boundary that has moved left.
        rightBoundary -= layoutTop(followButton, rightBoundary, paddingTop, paddingBottom, Gravity.CENTER_VERTICAL)
        rightBoundary -= layoutTop(flipComposeButton, rightBoundary, paddingTop, paddingBottom, Gravity.CENTER_VERTICAL)
        // Center the title in the whole bar, but never let it overlap the buttons on the right.
        val centeredToAvailableLeft: Int = paddingRight - (paddingRight - paddingLeft - getWidthWithMargins(sectionTitleView)) / 2
        layoutTop(sectionTitleView, min(rightBoundary, centeredToAvailableLeft), paddingTop, paddingBottom, Gravity.CENTER_VERTICAL)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The buttons are measured first because getWidthWithMargins needs their measured widths
        // to compute sideElementsSize.
        measureView(backButton, widthMeasureSpec, heightMeasureSpec)
        measureView(flipComposeButton, widthMeasureSpec, heightMeasureSpec)
        measureView(followButton, widthMeasureSpec, heightMeasureSpec)
        val sideElementsSize: Int = getWidthWithMargins(backButton) + getWidthWithMargins(flipComposeButton) + getWidthWithMargins(followButton)
        // Passing sideElementsSize as the used width leaves the title only the space the three
        // buttons do not take.
        measureChildWithMargins(sectionTitleView, widthMeasureSpec, sideElementsSize, heightMeasureSpec, 0)
        // The bar reports the full size of both specs, whatever their mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }

    fun setSection(section: Section) {
        // A dark theme picks the light masthead logo, and any other theme picks the dark one. A
        // missing theme flag counts as not dark.
        val logo: Image? = if (context.getThemeBoolean(AttrIds.isDarkTheme, false)) {
            section.meta2.mastheadLogoLight
        } else {
            section.meta2.mastheadLogoDark
        }
        // A logo with a valid URL replaces the text title. Otherwise the text is shown and the
        // image is hidden, so exactly one of the two is visible.
        if (logo != null && logo.hasValidUrl()) {
            titleText.visibility = GONE
            titleImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
            ImageManager.createRequestBuilder(titleImage.context).load(logo).noCache().into(titleImage)
            titleImage.visibility = VISIBLE
        } else {
            // Only topic feeds have their title passed through SectionTextFormatter.
            val title = if (section.isTopicFeed) {
                SectionTextFormatter.formatTitle(section.title)
            } else {
                section.title
            }
            titleText.text = title
            titleText.setTextColor(titleText.context.getThemeColor(AttrIds.textPrimary))
            titleText.visibility = VISIBLE
            titleImage.visibility = GONE
        }

        val user: UserSession = FlipboardManager.instance.currentUser
        flipComposeButton.visibility = if (section.isComposableBy(user)) {
            VISIBLE
        } else {
            GONE
        }

        val isFollowing = section.isFollowing(user)
        // The follow button appears only for sections the user already follows.
        followButton.visibility = if (isFollowing) {
            VISIBLE
        } else {
            GONE
        }
        if (isFollowing) {
            // The button is bound to the user's own section found by remoteId, falling back to the
            // section passed in.
            followButton.setSection(user.findSectionById(section.remoteId) ?: section)
        }
    }

}
