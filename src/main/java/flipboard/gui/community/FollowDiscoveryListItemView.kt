/*
 * A row for a followable section: avatar on the left, title above subtitle beside it, follow
 * button on the right. onMeasure sizes the avatar and button first and gives the text what is
 * left, and onLayout places the children from those sizes. Callers fill the row through either
 * setItem overload. Both resolve a Section, preferring the one the current user already has, and
 * pass everything to bind.
 */
package flipboard.gui.community

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.resources.R
import app.util.Formatter2
import app.util.setTextAndVisibility
import flipboard.gui.FLMediaView
import flipboard.gui.FollowButton
import flipboard.gui.MarginViewGroup
import flipboard.gui.MarginViewGroup.LayoutMath
import flipboard.gui.bindDimen
import flipboard.gui.bindView
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.ConfigSection
import flipboard.service.FlipboardManager
import flipboard.service.Section
import kotlin.math.max

class FollowDiscoveryListItemView(context: Context) : MarginViewGroup(context) {

    private val titleView: TextView by bindView(R.id.follow_discovery_list_item_title)
    private val subtitleView: TextView by bindView(R.id.follow_discovery_list_item_subtitle)
    private val avatarView: FLMediaView by bindView(R.id.follow_discovery_list_item_avatar)
    private val followButton: FollowButton by bindView(R.id.follow_discovery_list_item_follow_button)

    private val avatarSize: Int by bindDimen(R.dimen.search_row_magazine_icon_width)
    private val borderThicknessPx: Int by bindDimen(R.dimen.facepile_border_thickness)

    init {
        LayoutInflater.from(context).inflate(R.layout.item_follow_discovery_list_item, this)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // These locals shadow the properties. paddingRight and paddingBottom here become the right
        // and bottom content edges in this view's own coordinates, not padding amounts: a width of
        // 400 with 16 right padding gives 384.
        val paddingLeft = paddingLeft
        val paddingRight = r - l - paddingRight
        val paddingTop = paddingTop
        val paddingBottom = b - t - paddingBottom

        val textLeft = paddingLeft + LayoutMath.layoutLeft(avatarView, paddingLeft, paddingTop, paddingBottom, Gravity.TOP)
        // The subtitle starts below the title, at the top edge plus the value layoutVertical
        // returns for the title.
        val subtitleTop = paddingTop + LayoutMath.layoutVertical(titleView, paddingTop, textLeft, paddingRight, Gravity.LEFT)
        LayoutMath.layoutVertical(subtitleView, subtitleTop, textLeft, paddingRight, Gravity.LEFT)
        LayoutMath.layoutRight(followButton, paddingRight, paddingTop, paddingBottom, Gravity.TOP)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureViewWithMargins(avatarView, widthMeasureSpec, heightMeasureSpec)
        measureViewWithMargins(followButton, widthMeasureSpec, heightMeasureSpec)

        // Title and subtitle are measured with the avatar's and button's widths counted as used,
        // so they get only the width between them.
        val currentWidth = LayoutMath.getWidthWithMargins(avatarView) + LayoutMath.getWidthWithMargins(followButton)
        measureChildWithMargins(titleView, widthMeasureSpec, currentWidth, heightMeasureSpec, 0)
        measureChildWithMargins(subtitleView, widthMeasureSpec, currentWidth, heightMeasureSpec, 0)

        // Height is the padding plus the tallest of the avatar, the stacked title and subtitle, or
        // the button. For example, an avatar of 48, a title of 20 plus a subtitle of 16 (36), and
        // a button of 32 give 48 plus padding.
        val height = paddingTop + paddingBottom + max(
                LayoutMath.getHeightWithMargins(avatarView),
                max(LayoutMath.getHeightWithMargins(titleView) + LayoutMath.getHeightWithMargins(subtitleView),
                        LayoutMath.getHeightWithMargins(followButton)))
        // Width takes the spec's size as it is, whatever the spec mode.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height)
    }

    var onFollow: ((FollowDiscoveryListItemView) -> Unit)? = null

    fun setItem(configSection: ConfigSection) {
        // With no remote id the section is null, and bind then leaves the follow button and click
        // listeners as they were. An existing user section is reused so the follow state matches.
        val section = configSection.remoteid?.toString()?.let {
            FlipboardManager.instance.currentUser.findSectionById(it) ?: Section(configSection)
        }
        bind(configSection.title, configSection.description, configSection.imageURL, section)
    }

    fun setItem(recommendationItem: Section.ContributorItem) {
        val section = recommendationItem.remoteId?.let {
            // Same lookup for recommendations. When the user has no such section, a new one is
            // built from the id and title.
            FlipboardManager.instance.currentUser.findSectionById(it) ?: Section(it, null, recommendationItem.title, null, null, false)
        }
        bind(recommendationItem.title, recommendationItem.description, recommendationItem.image?.smallestAvailableUrl, section, recommendationItem.count)
    }

    fun bind(title: String?, subtitle: String?, imageUrl: String?, section: Section?, count: Int = 0) {
        titleView.text = title
        var displayedSubtitle = subtitle
        // A positive count puts follower text before the subtitle. A count of 1 uses the singular
        // string, and 5 formats the plural string with 5. A non-blank subtitle follows after a dot
        // separator. Zero leaves the subtitle unchanged.
        if (count > 0) {
            val membersInfo = if (count == 1) {
                context.getString(R.string.follower_list_header_singular)
            } else {
                Formatter2.format(context.getString(R.string.follower_list_header_plural_format), count)
            }
            if (subtitle.isNullOrBlank()) {
                displayedSubtitle = membersInfo
            } else {
                displayedSubtitle = membersInfo + context.getString(R.string.dot_separator) + subtitle
            }
        }
        subtitleView.setTextAndVisibility(displayedSubtitle)

        SectionCoverHelper.loadAvatarWithDefaultSize(context, title, imageUrl, avatarView, avatarSize, borderThicknessPx)

        // Only with a section are the follow button and the row's click listeners set.
        if (section != null) {
            with (followButton) {
                this.from = "follow_discovery"
                section?.let { setSection(it) }
                setOnClickListener(FollowButtonClickListener(this@FollowDiscoveryListItemView))
            }
            setOnClickListener(DiscoveryItemClickListener(this@FollowDiscoveryListItemView, section))
        }
    }
}
