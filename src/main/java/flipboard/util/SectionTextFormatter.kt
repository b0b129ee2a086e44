package flipboard.util

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import java.util.Locale
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.Account
import flipboard.model.ValidSectionLink
import flipboard.model.toValidSectionLink
import flipboard.service.FlipboardManager

/**
 * Formats section-related text: topic names, relative timestamps, and text whose section links (the referring text
 * of each link) become tappable [SectionLinkSpan]s.
 */
object SectionTextFormatter {

    /** A topic's name as the app shows it, with a leading hash sign. */
    @JvmStatic
    fun format(title: String): String = if (title.startsWith("#")) title else "#$title"

    /** [format] for a possibly missing title (empty then). */
    @JvmStatic
    fun formatTitle(title: String?): String = title?.let { format(it) } ?: ""

    /**
     * The byline of [item]: its author, with the item's section links (the author's profile, the magazine) tappable
     * in [linkColor]. [context] and [locale] are the card's, for its text.
     */
    @JvmStatic
    fun format(item: FeedItem, @Suppress("UNUSED_PARAMETER") context: Context, linkColor: Int, @Suppress("UNUSED_PARAMETER") locale: Locale,
               linkHandler: (ValidSectionLink) -> Unit): CharSequence? {
        val author = item.authorDisplayName ?: return null
        return formatText(author, item.sectionLinks?.mapNotNull { it.toValidSectionLink() }, linkColor, linkHandler)
    }

    /**
     * The attribution line of a package header, in [textColor]: the author of [item] and the magazine it was flipped
     * into ("author • magazine"); the author is left out when it is the signed-in user ([profile]).
     */
    @JvmStatic
    fun formatAttribution(item: FeedItem?, @Suppress("UNUSED_PARAMETER") context: Context, textColor: Int, profile: Account?): CharSequence? {
        if (item == null) {
            return null
        }
        val author = item.authorDisplayName?.takeUnless { profile != null && it == profile.name }
        val magazine = item.sectionLinks?.firstOrNull { it.isType(FeedSectionLink.TYPE_MAGAZINE) }?.title
        val text = listOfNotNull(author, magazine).joinToString(" \u2022 ")
        if (text.isEmpty()) {
            return null
        }
        val builder = SpannableStringBuilder(text)
        builder.setSpan(android.text.style.ForegroundColorSpan(textColor), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /** "5m", "2h" ... for a time given in seconds since the epoch. */
    @JvmStatic
    fun formatTimestamp(timeSeconds: Long, context: Context): CharSequence =
            RelativeTime.formatRelativeTimeAbbrev(context, timeSeconds * 1000, true)

    /**
     * [text] with each link's referring text (found at its referringTextLoc, or searched for) as a span that calls
     * [linkHandler]; the text is drawn in [normalColor] and the links in [lightColor] or, without it, in the normal
     * colour too. With [clearHtml] HTML markup is stripped first.
     */
    @JvmStatic
    fun formatWithLinks(text: String, links: List<ValidSectionLink>?, normalColor: Int, lightColor: Int?, clearHtml: Boolean,
                        linkHandler: (ValidSectionLink) -> Unit): CharSequence {
        @Suppress("DEPRECATION")
        val plain = if (clearHtml) Html.fromHtml(text).toString() else text
        val builder = SpannableStringBuilder(plain)
        builder.setSpan(android.text.style.ForegroundColorSpan(normalColor), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        addLinkSpans(builder, links, lightColor ?: normalColor, linkHandler)
        return builder
    }

    private fun addLinkSpans(builder: SpannableStringBuilder, links: List<ValidSectionLink>?, linkColor: Int, linkHandler: (ValidSectionLink) -> Unit) {
        val plain = builder.toString()
        val typeface = FlipboardManager.instance.boldTypeface
        links?.forEach { link ->
            val referring = link.referringText ?: link.title ?: return@forEach
            val location = link.referringTextLoc
            val start = if (location != null && location.size >= 2 && location[0] + location[1] <= plain.length
                    && plain.regionMatches(location[0], referring, 0, location[1])) location[0] else plain.indexOf(referring)
            if (start >= 0) {
                val end = start + referring.length
                builder.setSpan(SectionLinkSpan(link, start, end, builder, linkHandler, linkColor, typeface),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /** [text] with its section links drawn in [linkColor] and tappable. */
    @JvmStatic
    fun formatText(text: String?, links: List<ValidSectionLink>?, linkColor: Int, linkHandler: (ValidSectionLink) -> Unit): CharSequence? =
            text?.let { SpannableStringBuilder(it).also { builder -> addLinkSpans(builder, links, linkColor, linkHandler) } }
}
