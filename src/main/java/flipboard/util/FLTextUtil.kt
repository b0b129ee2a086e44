package flipboard.util

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.util.TypedValue
import android.widget.TextView
import app.resources.R
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.model.FeedSectionLink
import flipboard.service.FlipboardManager
import flipboard.service.Section

/**
 * Text helpers for item and comment text: turning the section links an item carries (authors, magazines, topics
 * named in the text) into tappable spans that open the section, appending styled pieces, and fitting text to a width.
 */
object FLTextUtil {

    /** A tappable span drawn in [color] without underline; the link spans of section links extend it. */
    abstract class LinkSpan(var color: Int) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }

    /** A tappable span for actions in text ("reply", "more"), drawn in [color] without underline. */
    abstract class ClickSpan(var color: Int) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
        }
    }

    /** Draws its text in a given typeface (TypefaceSpan takes a Typeface only from API 28 on). */
    private class TypefaceSpanCompat(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.typeface = typeface
        }

        override fun updateMeasureState(paint: TextPaint) {
            paint.typeface = typeface
        }
    }

    private fun linkColor(inverted: Boolean): Int {
        val context = FlipboardManager.instance.appContext
        return context.resources.getColor(if (inverted) R.color.white else R.color.text_link_darker_blue)
    }

    /**
     * Marks every section link's referring text (or title) found in [text] as a span that opens the linked section,
     * drawn in [color] and, when given, in [typeface]. [origin] is the nav-from of the opened section.
     */
    @JvmStatic
    fun formatText(text: CharSequence?, links: List<FeedSectionLink?>?, section: Section?, ad: Ad?, origin: String,
                   color: Int, typeface: Typeface?): CharSequence? {
        if (text == null) {
            return null
        }
        val builder = SpannableStringBuilder(text)
        if (typeface != null) {
            builder.setSpan(TypefaceSpanCompat(typeface), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val plain = text.toString()
        links?.forEach { link ->
            if (link == null) return@forEach
            val name = link.referringText ?: link.title
            if (!name.isNullOrEmpty()) {
                val start = plain.indexOf(name)
                if (start >= 0) {
                    builder.setSpan(SectionLinkSpan2(color, FlipboardManager.instance, origin, link, ad, section),
                            start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return builder
    }

    @JvmStatic
    fun buildText(text: CharSequence?, links: List<FeedSectionLink?>?, section: Section?, ad: Ad?, origin: String,
                  color: Int, typeface: Typeface?): CharSequence? = formatText(text, links, section, ad, origin, color, typeface)

    /** [formatText] in the link colour for light ([inverted] = false) or dark backgrounds. */
    @JvmStatic
    fun applyLinks(text: CharSequence?, links: List<FeedSectionLink?>?, section: Section?, ad: Ad?, origin: String,
                   inverted: Boolean, typeface: Typeface?): CharSequence? =
            formatText(text, links, section, ad, origin, linkColor(inverted), typeface)

    @JvmStatic
    fun formatWithSectionLinks(text: CharSequence?, links: List<FeedSectionLink?>?, section: Section?, ad: Ad?, origin: String,
                               inverted: Boolean, typeface: Typeface?): CharSequence? =
            applyLinks(text, links, section, ad, origin, inverted, typeface)

    @JvmStatic
    fun processText(text: CharSequence?, links: List<FeedSectionLink?>?, section: Section?, ad: Ad?, origin: String,
                    inverted: Boolean, typeface: Typeface?): CharSequence? =
            applyLinks(text, links, section, ad, origin, inverted, typeface)

    /** [applyLinks] on a light background; [singleLine] text is cut at its first line break. */
    @JvmStatic
    fun linkifyText(text: CharSequence?, links: List<FeedSectionLink?>?, section: Section?, ad: Ad?, origin: String,
                    singleLine: Boolean, typeface: Typeface?): CharSequence? {
        val shown = if (singleLine) text?.let { TextUtils.split(it.toString(), "\n").firstOrNull() } else text
        return applyLinks(shown, links, section, ad, origin, false, typeface)
    }

    @JvmStatic
    fun formatWithLinks(text: CharSequence?, links: List<FeedSectionLink?>?, section: Section?, ad: Ad?, origin: String): CharSequence? =
            applyLinks(text, links, section, ad, origin, false, null)

    @JvmStatic
    fun linkifySimple(text: CharSequence?, links: List<FeedSectionLink?>?, section: Section?, ad: Ad?, origin: String): CharSequence? =
            applyLinks(text, links, section, ad, origin, false, null)

    @JvmStatic
    fun buildLinkedText(text: CharSequence?, links: List<FeedSectionLink?>?, section: Section?, ad: Ad?, origin: String): CharSequence? =
            applyLinks(text, links, section, ad, origin, false, null)

    /** The item's author (or source) with a link to the author's section when the item carries one. */
    @JvmStatic
    fun getAttributionText(item: FeedItem, section: Section?, origin: String): CharSequence? {
        val name = item.authorDisplayName ?: return null
        return applyLinks(name, item.sectionLinks, section, null, origin, false, null)
    }

    /** "Flipped by <author>" for [item], the author's name tappable when the item links the author's section. */
    @JvmStatic
    fun buildActionText(item: FeedItem, section: Section?, origin: String): CharSequence? {
        val author = item.authorDisplayName ?: return null
        val context = FlipboardManager.instance.appContext
        val text = app.util.Formatter2.format(context.getString(R.string.flipped_by_user_format), author)
        return applyLinks(text, item.sectionLinks, section, null, origin, false, null)
    }

    /**
     * Whether a text of [textLength] characters fits a [width] x [height] box in at most [maxLines] lines at
     * [textSizePx] with [leading] extra pixels between lines; [aspect] is the text size over the average
     * character width of the font.
     */
    @JvmStatic
    fun fitsInBounds(aspect: Double, width: Int, height: Int, textLength: Int, maxLines: Int, textSizePx: Int, leading: Float): Boolean {
        if (width <= 0 || textSizePx <= 0) {
            return false
        }
        val charWidth = textSizePx / aspect
        val charsPerLine = Math.max(1, Math.floor(width / charWidth).toInt())
        val lines = (textLength + charsPerLine - 1) / charsPerLine
        return lines <= maxLines && lines * (textSizePx + leading) <= height
    }

    /** Makes the spans of [textView]'s text tappable. */
    @JvmStatic
    fun linkify(textView: TextView) {
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.highlightColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun prepareSpannedText(textView: TextView) = linkify(textView)

    @JvmStatic
    fun appendClickable(builder: SpannableStringBuilder, text: CharSequence, span: ClickableSpan) {
        val start = builder.length
        builder.append(text)
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    @JvmStatic
    fun appendTypeface(builder: SpannableStringBuilder, text: CharSequence?, typeface: Typeface) {
        if (text == null) {
            return
        }
        val start = builder.length
        builder.append(text)
        builder.setSpan(TypefaceSpanCompat(typeface), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Sets [typeface] on [text] where it first stands in [builder]. */
    @JvmStatic
    fun applyTypeface(builder: SpannableStringBuilder, text: CharSequence?, typeface: Typeface) {
        val start = if (text.isNullOrEmpty()) -1 else builder.indexOf(text.toString())
        if (start >= 0) {
            builder.setSpan(TypefaceSpanCompat(typeface), start, start + text!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    @JvmStatic
    fun appendColorSpan(builder: SpannableStringBuilder, text: CharSequence?, color: Int) {
        if (text == null) {
            return
        }
        val start = builder.length
        builder.append(text)
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Limits [textView] to [lines] lines, ending the last one with an ellipsis. */
    @JvmStatic
    fun setMaxLines(textView: TextView, lines: Int) {
        textView.maxLines = lines
        textView.ellipsize = TextUtils.TruncateAt.END
    }

    /** The width in pixels that [text] takes in [textView]'s paint. */
    @JvmStatic
    fun measureTextWidth(textView: TextView, text: CharSequence): Int = Math.ceil(textView.paint.measureText(text, 0, text.length).toDouble()).toInt()

    /** Shrinks [textView]'s text size, one scaled pixel at a time down to [minTextSize] pixels, until [text] fits [availableWidth]. */
    @JvmStatic
    fun fitTextSize(textView: TextView, text: String, availableWidth: Int, minTextSize: Int, density: Float) {
        val paint = Paint(textView.paint)
        var size = textView.textSize
        val step = Math.max(1f, density)
        while (size > minTextSize && paint.apply { textSize = size }.measureText(text) > availableWidth) {
            size -= step
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, minTextSize.toFloat()))
    }
}
