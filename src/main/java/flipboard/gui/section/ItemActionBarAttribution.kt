/*
 * Builds the attribution row shown with a feed item. bindItem or bindItemWithoutReferrers first
 * stores the section and item, then picks the attribution items, and from them fills the title,
 * subtitle, face pile and badge. createTitleText and createAttributionText read the lateinit item
 * and section fields, so a bind call must come before either of them runs. Both texts are built as
 * spannable text, with accent-coloured names, gray username spans and click spans. bindItem hides
 * the whole row when the item has no referring items.
 */
package flipboard.gui.section

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.resources.ColorResources
import app.resources.DimenResources
import app.resources.LayoutResources
import app.resources.StringIds
import app.resources.ViewIds
import app.util.Formatter2
import app.util.getColorCompat
import flipboard.gui.FLTextView
import flipboard.gui.ViewBindings
import flipboard.gui.comments.OverlappingFacePileView
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section
import android.text.style.ForegroundColorSpan as AccentColorSpan
import flipboard.util.FLTextUtil
import flipboard.util.RelativeTime
import java.util.ArrayList

/**
 * Shows who added, liked or tweeted an item, with a face pile, a badge, a title and a subtitle.
 */
class ItemActionBarAttribution : LinearLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Setting this recolours the title and subtitle to white_50 or black and passes the same flag
     * to each view's setSpanTint. It only touches the text views, so the bound content is kept.
     */
    var inverted = false
        set(inverted) {
            field = inverted
            val colorResId = if (inverted) ColorResources.white_50 else ColorResources.black
            val color = context.getColorCompat(colorResId)
            for (textView in listOf(titleView, subtitleView)) {
                textView.setTextColor(color)
                textView.setSpanTint(inverted)
            }
        }

    /**
     * Assigned only by bindItem and bindItemWithoutReferrers; reading them before either call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var section: Section
    private lateinit var item: FeedItem

    private val avatarViewProperty = ViewBindings.bindView<OverlappingFacePileView>(this, ViewIds.attribution_face_pile)
    private val badgeViewProperty = ViewBindings.bindView<AttributionBadgeView>(this, ViewIds.attribution_badge)
    private val titleViewProperty = ViewBindings.bindView<FLTextView>(this, ViewIds.attribution_title)
    private val subtitleViewProperty = ViewBindings.bindView<FLTextView>(this, ViewIds.attribution_subtitle)
    private val avatarView: OverlappingFacePileView by avatarViewProperty
    private val badgeView: AttributionBadgeView by badgeViewProperty
    private val titleView: FLTextView by titleViewProperty
    private val subtitleView: FLTextView by subtitleViewProperty

    init {
        // Inflating with this as root adds the layout's children to this row, so the view lookups
        // below, starting with avatarView, must come after it.
        LayoutInflater.from(context).inflate(LayoutResources.attribution_item_action_bar, this)
        orientation = LinearLayout.HORIZONTAL
        avatarView.avatarSize = resources.getDimensionPixelSize(DimenResources.section_item_cover_facepile_avatar_size)
    }

    /**
     * The subtitle displays information about the attribution of the item if possible:
     * * For retweets and quote tweets, it names the original author
     * * For add items, it names the magazine the link was added to, based on the magazine section link
     * The creation time is added when it is known.
     */
    private fun createAttributionText(list: List<FeedItem>): CharSequence? {
        // The list must not be empty, since first() throws on an empty list. The retweet and
        // quote-tweet branches look at the bound item's primaryItem, while the add, like and tweet
        // branches look at the first list item.
        val altItem = list.first()
        val localItem = item.primaryItem

        var subtitle: CharSequence? = null
        // For a retweet with a null or empty author name, the subtitle is set to that same null or
        // "" and gets no prefix.
        if (localItem.isRetweetText()) {
            val name = localItem.getAuthorDisplayName()
            subtitle = name
            if (!name.isNullOrEmpty()) {
                // An author that belongs to the section gets an accent-coloured name plus a gray
                // username. Any other author goes through FLTextUtil, and a null result there
                // leaves the subtitle null.
                if (isAuthorInSection(localItem, section)) {
                    val username = localItem.getAuthorUsername()
                    val spannableName = SpannableStringBuilder(name)
                    spannableName.setSpan(AccentColorSpan(FlipboardManager.instance.accentColor), 0, spannableName.length, 0)
                    if (username != null) {
                        spannableName.append(" ")
                        spannableName.append(createUsernameSpan(username))
                    }
                    subtitle = formatSubtitle(StringIds.attribution_retweet_subtitle, spannableName)
                } else {
                    val attributionText = FLTextUtil.getAttributionText(localItem, section, "layout")
                    subtitle = if (attributionText != null) formatSubtitle(StringIds.attribution_retweet_subtitle, attributionText) else null
                }
            }
        } else if (localItem.isAttributionTweet && localItem.findOriginal() != localItem) {
            val original = localItem.findOriginal()
            val name = original.getAuthorDisplayName() ?: ""
            val spannableName = SpannableStringBuilder(name)
            spannableName.setSpan(AccentColorSpan(FlipboardManager.instance.accentColor), 0, spannableName.length, 0)
            val username = original.getAuthorUsername()
            if (username != null) {
                spannableName.append(" ")
                spannableName.append(createUsernameSpan(username))
            }
            subtitle = formatSubtitle(StringIds.attribution_quote_tweet_subtitle, spannableName)
        } else if (altItem.isAttributionAdd) {
            val magazineSectionLink = altItem.magazineSectionLink
            val sectionTitle = if (magazineSectionLink != null) magazineSectionLink.title else null
            if (sectionTitle != null && !sectionTitle.isBlank()) {
                if (section.tocSection.remoteid != magazineSectionLink?.remoteid) {
                    val formatString = context.resources.getString(StringIds.added_to_magazine_format)
                    val span = SectionLinkClickSpan(this@ItemActionBarAttribution, magazineSectionLink, ColorResources.brand_red)
                    // The click span and the accent colour cover only the inserted magazine title.
                    subtitle = formatWithSpan(formatString, sectionTitle, span)
                } else {
                    subtitle = context.resources.getString(StringIds.added_this_story)
                }
            } else {
                subtitle = context.resources.getString(StringIds.added_this_story)
            }
        } else if (altItem.isAttributionLike) {
            subtitle = context.resources.getString(StringIds.liked_this_story)
        } else if (altItem.isAttributionTweet) {
            val shortSummary = altItem.authorSectionLink?.shortSummary
            // The tweet subtitle uses the author section link's shortSummary when it is non-empty,
            // and falls back to the generic tweeted text otherwise.
            subtitle = if (shortSummary.isNullOrEmpty()) context.resources.getString(StringIds.tweeted_this_story) else shortSummary
        }

        // getDateCreated is in seconds, and multiplying by 1000 gives milliseconds; for example,
        // 1,700,000,000 becomes 1,700,000,000,000. A zero or negative date skips this block and
        // returns the subtitle as it is.
        if (altItem.getDateCreated() > 0) {
            val dateString = RelativeTime.formatRelativeTimeAbbrev(context,
                                                                   altItem.getDateCreated() * 1000, true)
            if (subtitle == null) {
                return dateString
            }

            // Remember the spans of the subtitle so they survive the formatting below.
            val spannable = subtitle as? Spannable
            // Only a Spannable subtitle yields spans. A plain String from getString gives null
            // here, so nothing is restored for it.
            val spans = spannable?.getSpans(0, spannable.length, Any::class.java)
            val retweetSpans = if (spans == null) null else ArrayList<SpanRange>(spans.size).apply {
                for (span in spans) {
                    add(SpanRange(span, (subtitle as Spannable).getSpanStart(span),
                                  (subtitle as Spannable).getSpanEnd(span)))
                }
            }

            // The stored offsets are not shifted, so each span is set at its subtitle-relative
            // position inside the formatted text.
            var formatted: CharSequence = Formatter2.format(context.getString(StringIds.publisher_author_attribution_format),
                                                                subtitle, dateString)
            if (retweetSpans != null) {
                // Put the remembered spans back on the formatted text at their original positions
                val spannableStringBuilder = SpannableString(formatted)
                // Each remembered entry is destructured into the span object and its start and end
                // offsets.
                for ((span, start, end) in retweetSpans) {
                    spannableStringBuilder.setSpan(span, start, end, 0)
                }
                formatted = spannableStringBuilder
            }
            subtitle = formatted
        }
        return subtitle
    }

    /**
     * The checks run in the order add, like, tweet, so an item that is flagged for more than one
     * gets the first matching badge. An item with none of these flags hides the badge.
     */
    private fun setBadge(item: FeedItem) {
        val badge: AttributionBadgeView.BadgeType?
        if (item.isAttributionAdd) {
            badge = AttributionBadgeView.BadgeType.ADD
        } else if (item.isAttributionLike) {
            badge = AttributionBadgeView.BadgeType.LIKE
        } else if (item.isAttributionTweet) {
            badge = AttributionBadgeView.BadgeType.TWEET
        } else {
            badge = null
        }

        if (badge != null) {
            badgeView.setAttribution(badge)
            badgeView.visibility = View.VISIBLE
        } else {
            badgeView.visibility = View.GONE
        }
    }

    /**
     * The first referring item decides the section name, the filtering below and the badge. A null
     * list or null first item takes the else branch and hides the row.
     */
    fun bindItem(section: Section, item: FeedItem) {
        this.item = item
        this.section = section
        val referredByItems = item.getReferredByItems()
        val referredByItem = referredByItems?.first()
        var sectionName: String? = null
        if (referredByItems != null && referredByItem != null) {
            val sectionLink = referredByItem.authorSectionLink
            if (sectionLink != null) {
                sectionName = sectionLink.shortSummary
            }


            val visibleItems: List<FeedItem>

            /*
            Here we filter referredByItems to only the ones that combine well in the UI:
            1. If the first attribution item has a comment or a section name associated with it, don't combine any others.
            2. Otherwise, keep the items that:
                - have the same type as the first item.
                - have a unique author username.
             */
            if (referredByItem.plainText.isNullOrEmpty() && sectionName.isNullOrEmpty()) {
                val allItems = referredByItems.filter { it.getType() == referredByItem.getType() }
                val usernameSet = hashSetOf<String?>()
                visibleItems = allItems.filter { it ->
                    usernameSet.add(it.getAuthorUsername())
                }
            } else {
                visibleItems = listOf(referredByItem)
            }

            titleView.setText(createTitleText(visibleItems))
            FLTextUtil.setMaxLines(titleView, 1)
            // The subtitle is limited to one line only when the returned text is a SpannedString.
            // Other CharSequence types keep the view's current line limit.
            subtitleView.text = createAttributionText(visibleItems).also {
                if (it is SpannedString) {
                    FLTextUtil.setMaxLines(subtitleView, 1)
                }
            }
            avatarView.setFacePileList(createFacePileList(visibleItems))
            // The face-pile click listener receives the same filtered items that the title and
            // subtitle were built from.
            avatarView.setOnClickListener(AuthorSectionLinkClickListener(this, visibleItems))
            setBadge(referredByItem)
        } else {
            // If we don't have any attributions, don't display it.
            visibility = View.GONE
        }
    }

    fun bindItemWithoutReferrers(section: Section, item: FeedItem) {
        this.item = item
        this.section = section
        // For a status whose primary item is an add and whose original differs, the original item
        // is used; any other item is used as it is. Unlike bindItem, this never changes
        // visibility, line limits or the avatar click listener.
        val referredByItem = if (item.isStatus && item.primaryItem.isAttributionAdd && item.findOriginal() != item)  {
            item.findOriginal()
        } else {
            item
        }
        val attributionItems = listOf(referredByItem)

        titleView.setText(createTitleText(attributionItems))
        subtitleView.text = createAttributionText(attributionItems)
        avatarView.setFacePileList(createFacePileList(attributionItems))
        setBadge(attributionItems.first())
    }

    private fun createFacePileList(list: List<FeedItem>): List<OverlappingFacePileView.FacePileItem> {
        // A retweet in the list produces a single face for the original author, as long as that
        // author has a display name. Otherwise the code falls through to one face per item.
        val retweet = list.firstOrNull{ it.isRetweetText() }
        val original = if (retweet != null && retweet.isRetweetText()) retweet.findOriginal() else null
        if (original != null) {
            val authorDisplayName = original.getAuthorDisplayName()
            if (authorDisplayName != null) {
                return listOf(OverlappingFacePileView.FacePileItem(authorDisplayName, original.getAuthorImage()?.smallestAvailableUrl))
            }
        }

        val items: MutableList<OverlappingFacePileView.FacePileItem> = ArrayList<OverlappingFacePileView.FacePileItem>()
        // Items without a display name are skipped, so the pile can be shorter than the list or
        // even empty. The image URL may be null.
        for (item in list) {
            val displayName = item.getAuthorDisplayName()
            val facePileItem = displayName?.let { OverlappingFacePileView.FacePileItem(it, item.getAuthorImage()?.smallestAvailableUrl) }
            if (facePileItem != null) {
                items.add(facePileItem)
            }
        }
        return items
    }

    /**
     * The title text displays:
     * * If the item is a retweet, shows who tweeted it
     * * For other items, show either who added the link, who tweeted it, or who liked it depending on the first item in
     * list.
     */
    fun createTitleText(items: List<FeedItem>): CharSequence {
        // The branches are checked in order: retweet, status add with a distinct original, quote
        // tweet, a single item, then several items. An empty list throws at first().
        val titleText = SpannableStringBuilder()
        val altItem = items.first()
        val primaryItem = item.primaryItem

        if (primaryItem.isRetweetText()) {
            // The retweet branch is chosen by the bound item's primary item but takes its original
            // from the first list item.
            val original = altItem.findOriginal()
            val sectionName = FLTextUtil.getAttributionText(original, section, "layout")
            titleText.append(sectionName)

            val username = original.getAuthorUsername()
            if (username != null) {
                titleText.append(" ").append(createUsernameSpan(username))
            }
        } else if (item.isStatus &&
                item.isAttributionAdd &&
                item.findOriginal() != item) {
            val original = item.findOriginal()
            if (original.getAuthorDisplayName() != null) {
                titleText.append(FLTextUtil.getAttributionText(original, section, "layout"))
            }
            val username = original.getAuthorUsername()
            if (username != null) {
                titleText.append(" ").append(createUsernameSpan(username))
            }
        } else if (altItem.isAttributionTweet && primaryItem.findOriginal() != primaryItem) {
            // The quote-tweet title names the bound item's own author, accent-coloured when that
            // author belongs to the section.
            if (isAuthorInSection(item, section)) {
                val originalItemString = item.getAuthorDisplayName() ?: ""
                val spannableString = SpannableStringBuilder(originalItemString)
                spannableString.setSpan(AccentColorSpan(FlipboardManager.instance.accentColor), 0, spannableString.length, 0)
                titleText.append(spannableString)
            } else if (item.getAuthorDisplayName() != null) {
                titleText.append(FLTextUtil.getAttributionText(item, section, "layout"))
            }
            val username = item.getAuthorUsername()
            if (username != null) {
                titleText.append(" ").append(createUsernameSpan(username))
            }
        } else if (items.size == 1) {
            val attributionText = FLTextUtil.getAttributionText(altItem, section, "layout")
            if (attributionText != null) {
                titleText.append(attributionText)
                // For a single item, a username suffix is added only for tweet attributions, and
                // only when the attribution text is non-null.
                if (altItem.isAttributionTweet) {
                    val username = altItem.getAuthorUsername()
                    if (username != null) {
                        titleText.append(" ").append(createUsernameSpan(username))
                    }
                }
            }
        } else if (items.size > 1) {
            val displayName = altItem.getAuthorDisplayName()
            if (displayName != null && displayName.isNotEmpty()) {
                // With 3 items the plural format receives the name and 2. With 2 items the
                // singular format receives the name and 1.
                val stringId = if (items.size > 2) {
                    StringIds.multiple_person_like_plural_format
                } else {
                    StringIds.multiple_person_like_singular_format
                }
                val otherAuthorCount = items.size - 1
                titleText.append(Formatter2.format(resources.getString(stringId), displayName, otherAuthorCount))
                // indexOf finds the first occurrence of the name in the formatted text, and both
                // spans start there and cover the name's length.
                val start = titleText.indexOf(displayName)
                val clickSpan = ItemClickSpan(this@ItemActionBarAttribution, altItem, Color.BLACK)
                titleText.setSpan(clickSpan, start, start + displayName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                titleText.setSpan(AccentColorSpan(FlipboardManager.instance.accentColor), start, start + displayName.length, 0)
            }
        }
        return titleText
    }

    private fun createUsernameSpan(username: String): SpannableString {
        // The whole formatted username, including any text the format string adds, is coloured
        // gray_light.
        val text = Formatter2.format(context.getString(StringIds.flipboard_username_format), username)
        val spannableString = SpannableString(text)
        spannableString.setSpan(ForegroundColorSpan(context.getColorCompat(ColorResources.gray_light)), 0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Tells whether a FeedItem is authored by a section
     */
    private fun isAuthorInSection(item: FeedItem, section: Section): Boolean {
        // A missing author section link, or a link without a remoteid, yields false.
        val sectionLink = item.authorSectionLink
        val remoteId = sectionLink?.remoteid
        return remoteId != null && section.remoteId.contains(remoteId)
    }

    /**
     * this method takes a format string and uses an argument to format it. That argument is then turned into the
     * specified span.
     *
     * @param formatString the format string
     * @param format the text inserted into the format string
     * @param span the span desired
     * @return Spannable with the format string and span
     */
    private fun formatWithSpan(formatString: String, format: String, span: FLTextUtil.ClickSpan): SpannableStringBuilder {
        // The span starts where %s sits in the raw format string and runs for the length of the
        // inserted text. For example, "Added to %s" with "Tech" gives 9 to 13. This matches only
        // while the formatting leaves the text before %s unchanged.
        val indexOfFormat = formatString.indexOf("%s")
        val formattedText = Formatter2.format(formatString, format)
        val end = indexOfFormat + format.length
        val spannableStringBuilder = SpannableStringBuilder(formattedText)
        spannableStringBuilder.setSpan(span, indexOfFormat, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(AccentColorSpan(FlipboardManager.instance.accentColor), indexOfFormat, end, 0)

        return spannableStringBuilder
    }

    /**
     * The format string is split by hand around its first %s instead of being formatted, which
     * keeps the subtitle's spans intact. For example, "RT by %s!" becomes "RT by ", then the
     * subtitle, then "!"; index + 2 skips the two characters of %s.
     */
    private fun formatSubtitle(stringRes: Int, subtitle: CharSequence): SpannableStringBuilder {
        val formatString = context.resources.getString(stringRes)
        val index = formatString.indexOf("%s")
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(formatString.subSequence(0, index))
        spannableStringBuilder.append(subtitle)
        spannableStringBuilder.append(formatString.subSequence(index + 2, formatString.length))
        return spannableStringBuilder
    }
}
