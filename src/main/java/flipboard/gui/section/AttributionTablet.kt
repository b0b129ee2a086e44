/*
 * AttributionTablet shows who shared a feed item: an optional "flipped by" line on top, then a row
 * with the avatar at the start, a topic tag at the end, and a column between them holding the
 * title, an optional retweet line, and a service icon beside the subtitle. bind() must run before
 * the view is attached, because item is lateinit and onAttachedToWindow reads it. bind() picks the
 * item whose author and service are shown, fills every child, and ends with buildSubtitle(), which
 * also applies text colors. onMeasure stacks these rows and onLayout places the children in the
 * same order; setInverted switches colors for dark backgrounds.
 */
package flipboard.gui.section

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import app.resources.ColorResources
import app.resources.DrawableIds
import app.resources.StringIds
import app.resources.ViewIds
import app.util.Formatter2
import app.util.getColorCompat
import app.util.getDrawableCompat
import app.util.setTextAndVisibility
import app.util.toNullIfBlank
import flipboard.gui.FLMediaView
import flipboard.gui.FLStaticTextView
import flipboard.gui.FLTextView
import flipboard.gui.MarginViewGroup
import flipboard.gui.SocialTextFormatter
import flipboard.gui.TopicTagView
import flipboard.gui.bindView
import flipboard.model.FeedItem
import flipboard.model.ItemFromServer
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.FLTextUtil
import flipboard.util.ImageManager
import flipboard.util.RelativeTime
import kotlin.math.max

class AttributionTablet : MarginViewGroup, AttributionView {
    /**
     * Set only by bind(); reading it earlier, including in onAttachedToWindow, throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var item: FeedItem
    /**
     * Starts as item.primaryItem. When the original found through findOriginal() is a different
     * object, it is replaced by that original. The avatar, title, service icon and social summary
     * all come from it.
     */
    private lateinit var serviceItem: FeedItem
    private lateinit var section: Section
    /**
     * True for dark backgrounds: titles turn white, the subtitle turns white_70, and the topic tag
     * is hidden.
     */
    private var inverted: Boolean = false

    private val titleTextView by bindView<FLTextView>(ViewIds.attribution_title)
    private val avatarImageView by bindView<ImageView>(ViewIds.attribution_avatar)
    private val serviceIconView by bindView<FLMediaView>(ViewIds.attribution_service_icon)
    private val subtitleTextView by bindView<FLTextView>(ViewIds.attribution_subtitle)
    private val flippedTitleTextView by bindView<FLTextView>(ViewIds.flipped_attribution_title)
    private val relatedTopicTagView by bindView<TopicTagView>(ViewIds.attribution_topic_tag)
    private val retweetIconView by bindView<ImageView>(ViewIds.retweet_icon)
    private val retweetAuthorTextView by bindView<FLStaticTextView>(ViewIds.attribution_retweet_author)

    /**
     * Holds the retweet icon and author views once bind() shows them, and stays empty otherwise.
     */
    private var attributionViews = emptyList<View>()

    /**
     * Each constructor installs the same click listener, so the whole view is clickable however it
     * is created.
     */
    constructor(context: Context) : super(context) {
        setOnClickListener(AttributionTabletClickListener(this))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setOnClickListener(AttributionTabletClickListener(this))
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setOnClickListener(AttributionTabletClickListener(this))
    }

    /**
     * Joins up to three parts with the dot separator string: the relative creation time (unless
     * the item hides its date), the social summary of serviceItem (blank counts as absent), and
     * the reason text. Absent parts are dropped, so a date plus a summary gives two parts with one
     * separator between them.
     */
    internal fun buildSubtitle() {
        val description = if (!item.hideTimelineDate()) {
            // dateCreated is multiplied by 1000, treating it as seconds for a formatter that takes
            // milliseconds.
            RelativeTime.formatRelativeTime(context, item.dateCreated * 1000).toString()
        } else null

        val socialActivitySummary = SocialTextFormatter.getSocialSummary(context, serviceItem).toNullIfBlank()

        val reason = item.reason
        val sectionLink = reason?.sectionLinks?.getOrNull(0)
        // The reason is shown only when its first section link points somewhere other than the
        // section being viewed. Its text is preferred, with the link's referring text as the
        // fallback.
        val social = if (sectionLink != null && !section.matchesLink(sectionLink)) {
            reason?.text ?: sectionLink.referringText
        } else null

        var subtitle = listOfNotNull(description, socialActivitySummary, social)
                .joinToString(resources.getString(StringIds.dot_separator))

        // Links are only applied when reason text made it into the subtitle; otherwise the plain
        // joined string is used.
        if (social.isNullOrBlank().not()) {
            val sectionLinks = listOfNotNull(sectionLink)
            subtitle = FLTextUtil.applyLinks(subtitle, sectionLinks, section, item.flintAd, "sectionLink", inverted, null).toString()
        }
        subtitleTextView.setTextAndVisibility(subtitle)
        // Colors are reapplied here, so every bind() also re-hides the topic tag while inverted.
        updateTextColors()
    }

    /**
     * A single instance, so removeObserver in onDetachedFromWindow gets the same object that was
     * added.
     */
    private val observer = AttributionObserver(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach resolves the target again from item. Add and remove only pair up if the item's
        // original has not changed in between.
        item.primaryItem.findOriginal().addObserver(observer)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        item.primaryItem.findOriginal().removeObserver(observer)
    }

    /**
     * width and height are the right and bottom content edges in local coordinates, not sizes.
     * Rows start below the flipped title. The avatar and topic tag are centred in a block as tall
     * as the taller of the two; for example, an avatar of 48 and a tag of 24 put the tag 12 pixels
     * down.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l - paddingRight
        val height = b - t - paddingBottom
        var currentTop = paddingTop

        currentTop += MarginViewGroup.layoutTopStart(flippedTitleTextView, currentTop, paddingLeft, width, Gravity.START)

        val avatarHeight = MarginViewGroup.getHeightWithMargins(avatarImageView)
        val topicHeight = MarginViewGroup.getHeightWithMargins(relatedTopicTagView)
        val metaBlockHeight = max(avatarHeight, topicHeight)

        MarginViewGroup.layoutTopStart(avatarImageView, currentTop + (metaBlockHeight - avatarHeight) / 2, paddingLeft, width, Gravity.START)
        MarginViewGroup.layoutTopStart(relatedTopicTagView, currentTop + (metaBlockHeight - topicHeight) / 2, paddingLeft, width, Gravity.END)

        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        val avatarWidth = MarginViewGroup.getWidthWithMargins(avatarImageView)
        // Start x of the text column, which shadows the l parameter. In LTR with paddingLeft 16
        // and an avatar 56 wide including margins, it is 72. In RTL it is measured back from the
        // right edge.
        val l = if (isRtl) width - avatarWidth else paddingLeft + avatarWidth

        // The title starts at the same top as the avatar row; currentTop was not advanced by the
        // avatar block.
        MarginViewGroup.layoutStartAligned(titleTextView, l, currentTop, height, Gravity.TOP, isRtl)
        currentTop += MarginViewGroup.getHeightWithMargins(titleTextView)

        val retweetIconHeight = MarginViewGroup.getHeightWithMargins(retweetIconView)
        val retweetAuthorTextViewHeight = MarginViewGroup.getHeightWithMargins(retweetAuthorTextView)
        val retweetHeight = max(retweetIconHeight, retweetAuthorTextViewHeight)
        // The icon and the author are each centred in a row as tall as the taller of the two. The
        // value returned for the icon offsets the author past it.
        val retweetIconX = MarginViewGroup.layoutStartAligned(retweetIconView, l, currentTop + (retweetHeight - retweetIconHeight) / 2, height, Gravity.TOP, isRtl)
        MarginViewGroup.layoutStartAligned(retweetAuthorTextView, l + retweetIconX, currentTop + (retweetHeight - retweetAuthorTextViewHeight) / 2, height, Gravity.TOP, isRtl)
        currentTop += retweetHeight

        val serviceIconHeight = MarginViewGroup.getHeightWithMargins(serviceIconView)
        // Per-line height, with max(1, …) avoiding division by zero before text is laid out. The
        // icon is centred on the first line only: a 60-pixel, 3-line subtitle gives 20, so a
        // 16-pixel icon sits 2 pixels down.
        val subtitleLineHeight = MarginViewGroup.getHeightWithMargins(subtitleTextView) / max(1, subtitleTextView.lineCount)
        val subtitleBlockHeight = max(serviceIconHeight, subtitleLineHeight)
        val serviceIconX = MarginViewGroup.layoutStartAligned(serviceIconView, l, currentTop + (subtitleBlockHeight - serviceIconHeight) / 2, height, Gravity.TOP, isRtl)
        MarginViewGroup.layoutStartAligned(subtitleTextView, l + serviceIconX, currentTop, height, Gravity.TOP, isRtl)
    }

    /**
     * The width is taken from the spec size whatever its mode. The height is padding plus the
     * flipped title plus the tallest of three parts: the avatar, the topic tag, or the column of
     * title, retweet row and subtitle block.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = paddingTop + paddingBottom

        measureChildView(flippedTitleTextView, widthMeasureSpec, heightMeasureSpec)
        height += MarginViewGroup.getHeightWithMargins(flippedTitleTextView)

        measureChildView(avatarImageView, widthMeasureSpec, heightMeasureSpec)
        val leftWidth = MarginViewGroup.getWidthWithMargins(avatarImageView)

        // Adding half the space beside the avatar to the used width limits the tag to that half.
        // With a width of 600, padding of 16 on each side and an avatar of 56: (600-32-56)/2 = 256
        // is both this value and the width left for the tag.
        val rightWidth = (width - paddingLeft - paddingRight - leftWidth) / 2

        measureChildWithMargins(relatedTopicTagView, widthMeasureSpec, leftWidth + rightWidth, heightMeasureSpec, 0)
        // This is width already used (avatar plus tag), not width left. Column children are
        // measured against it, and the retweet author and subtitle also subtract their icon.
        val remainingWidth = leftWidth + MarginViewGroup.getWidthWithMargins(relatedTopicTagView)

        measureChildWithMargins(titleTextView, widthMeasureSpec, remainingWidth, heightMeasureSpec, 0)
        val titleHeight = MarginViewGroup.getHeightWithMargins(titleTextView)

        measureChildWithMargins(retweetIconView, widthMeasureSpec, remainingWidth, heightMeasureSpec, 0)
        measureChildWithMargins(retweetAuthorTextView, widthMeasureSpec, remainingWidth + MarginViewGroup.getWidthWithMargins(retweetIconView), heightMeasureSpec, 0)
        val retweetHeight = max(MarginViewGroup.getHeightWithMargins(retweetIconView), MarginViewGroup.getHeightWithMargins(retweetAuthorTextView))

        measureChildWithMargins(serviceIconView, widthMeasureSpec, remainingWidth, heightMeasureSpec, 0)
        measureChildWithMargins(subtitleTextView, widthMeasureSpec, remainingWidth + MarginViewGroup.getWidthWithMargins(serviceIconView), heightMeasureSpec, 0)

        // Measured with the whole subtitle height, while onLayout centres the icon against a
        // single line.
        val subtitleBlockHeight = max(MarginViewGroup.getHeightWithMargins(serviceIconView), MarginViewGroup.getHeightWithMargins(subtitleTextView))
        val rightHeight = titleHeight + retweetHeight + subtitleBlockHeight
        val bottomHeight = MarginViewGroup.getHeightWithMargins(avatarImageView)
        val middleHeight = MarginViewGroup.getHeightWithMargins(relatedTopicTagView)
        height += max(bottomHeight, max(rightHeight, middleHeight))

        setMeasuredDimension(width, height)
    }

    /**
     * Colors and span tints change only when the flag actually flips. Turning inversion off does
     * not bring back a topic tag that updateTextColors hid; only bind() shows it again.
     */
    override fun setInverted(inverted: Boolean) {
        if (this.inverted != inverted) {
            this.inverted = inverted
            updateTextColors()
            flippedTitleTextView.setSpanTint(inverted)
            titleTextView.setSpanTint(inverted)
            subtitleTextView.setSpanTint(inverted)
            subtitleTextView.setTextColor(context.getColorCompat(if (inverted) ColorResources.white_70 else ColorResources.grey_text_attribution))
        }
        // The background selector is set on every call, even when the flag is unchanged.
        setBackgroundResource(if (inverted) DrawableIds.rich_item_white_selector else DrawableIds.rich_item_grey_selector)
    }

    private fun updateTextColors() {
        val drawableRes = if (inverted) ColorResources.white else ColorResources.true_black
        val textColor = context.getColorCompat(drawableRes)
        titleTextView.setTextColor(textColor)
        flippedTitleTextView.setTextColor(textColor)
        if (inverted) {
            relatedTopicTagView.visibility = View.GONE
        }
    }

    /**
     * Two paths. An item that is its own primary item and has an author section link shows that
     * link's title and image, and no service icon. Otherwise serviceItem may switch to the
     * original: a flipboard primary adds the "flipped by" line, and any other service adds the
     * retweet row.
     */
    override fun bind(section: Section, item: FeedItem) {
        this.item = item
        this.section = section
        serviceItem = item.primaryItem
        val latestOriginal = serviceItem.findOriginal()
        val authorSectionLink = item.authorSectionLink
        // Identity check, so an equal but distinct primary item takes the second path.
        if (item === serviceItem && authorSectionLink != null) {
            titleTextView.text = authorSectionLink.title
            if (authorSectionLink.image != null) {
                avatarImageView.visibility = View.VISIBLE
                val requestBuilder = ImageManager.createRequestBuilder(context)
                requestBuilder.resizeDefault()
                val request = requestBuilder.load(authorSectionLink.image)
                request.placeholder(DrawableIds.avatar_default)
                request.into(avatarImageView)
            } else {
                avatarImageView.visibility = View.GONE
            }
            serviceIconView.visibility = View.GONE
        } else {
            // From here serviceItem is the original. originalServiceItem keeps the primary so the
            // flip or retweet line can name the resharer.
            if (latestOriginal !== serviceItem) {
                val originalServiceItem = serviceItem
                serviceItem = latestOriginal
                if (originalServiceItem.service == "flipboard") {
                    flippedTitleTextView.visibility = View.VISIBLE
                    val authorName = originalServiceItem.authorDisplayName
                    val titleSectionLink = originalServiceItem.magazineSectionLink
                    // The magazine is named and linked only when it is not the section being
                    // viewed; otherwise only the author is shown.
                    if (titleSectionLink != null && !section.matchesLink(titleSectionLink)) {
                        var flipText = resources.getString(StringIds.flipped_by_user_in_magazine_tablet_format)
                        flipText = Formatter2.format(flipText, authorName, titleSectionLink.title)
                        flippedTitleTextView.text = FLTextUtil.applyLinks(flipText, listOf(titleSectionLink), section, item.flintAd, "sectionLink", inverted, null)
                    } else {
                        val flipText = Formatter2.format(resources.getString(StringIds.flipped_by_user_format), authorName)
                        flippedTitleTextView.text = flipText
                    }
                } else {
                    // Status items show their own author, other items the original's author
                    var retweetAuthorItem: ItemFromServer = item
                    if (!item.isStatus) {
                        retweetAuthorItem = serviceItem
                    }
                    retweetAuthorTextView.visibility = View.VISIBLE
                    retweetAuthorTextView.text = retweetAuthorItem.authorDisplayName
                    retweetIconView.visibility = View.VISIBLE
                    attributionViews = listOf(retweetIconView, retweetAuthorTextView)
                }
            }

            // The avatar comes from the original's author image; with no image the avatar is
            // hidden.
            val authorImage = serviceItem.authorImage?.image
            if (authorImage != null) {
                val requestBuilder = ImageManager.createRequestBuilder(context)
                requestBuilder.resizeDefault()
                val request = requestBuilder.load(authorImage)
                request.placeholder(DrawableIds.avatar_default)
                request.into(avatarImageView)
            } else {
                avatarImageView.visibility = View.GONE
            }

            // Records whether the magazine-format title was used, so the author-name fallback
            // below does not overwrite it.
            var configuredTitle = false
            if (serviceItem.service == "flipboard") {
                val titleSectionLink = serviceItem.magazineSectionLink
                if (titleSectionLink != null && titleSectionLink.title.isNullOrBlank().not()
                        && !section.matchesLink(titleSectionLink)) {
                    configuredTitle = true
                    var titleText = resources.getString(StringIds.flipped_by_user_in_magazine_format)
                    titleText = Formatter2.format(titleText, serviceItem.authorDisplayName, titleSectionLink.title)
                    val s = FLTextUtil.applyLinks(titleText, listOf(titleSectionLink), section, item.flintAd, "sectionLink", inverted, null)
                    titleTextView.text = s
                }
            }

            if (!configuredTitle) {
                // The fallback links the author name through serviceItem's own section links, with
                // no flint ad and "layout" as the link source.
                titleTextView.text = FLTextUtil.applyLinks(serviceItem.authorDisplayName, serviceItem.sectionLinks,
                        section, null, "layout", inverted, null)
            }

            // The icon is hidden for a null service, for googlereader, or when the config service
            // has no 32-pixel icon URL.
            val service = FlipboardManager.instance.getConfigService(serviceItem.service)
            if (serviceItem.service != null) {
                if (serviceItem.service == "googlereader" || service.icon32URL == null) {
                    serviceIconView.visibility = View.GONE
                } else {
                    ImageManager.createRequestBuilder(context).load(service.icon32URL).into(serviceIconView)
                }
            } else {
                serviceIconView.visibility = View.GONE
            }
        }

        // Runs after serviceItem is final, because the social summary is read from it.
        buildSubtitle()

        val topicSectionLink = item.topicSectionLink
        // Shown only for a topic link with a non-blank title; otherwise its visibility is left as
        // it was.
        if (topicSectionLink != null && topicSectionLink.title.isNullOrBlank().not()) {
            relatedTopicTagView.bind(section, item, topicSectionLink)
            relatedTopicTagView.visibility = View.VISIBLE
        }

        // Applied last, so it overrides any avatar visibility set above.
        if (item.hideAvatar) avatarImageView.visibility = View.GONE

        // Passing null when quality is not "high" also clears a bolt left from an earlier bind().
        val redboltDrawable = if (item.contentQuality == "high") context.getDrawableCompat(DrawableIds.ic_redbolt) else null
        titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(redboltDrawable, null, null, null)
    }
}
