/*
 * Lays out and draws plain text inside a fixed box, doing its own word wrapping, soft-hyphen
 * splitting, optional full justification, right-to-left mirroring and a trailing ellipsis when the
 * text does not fit. onMeasure calls measureContent, which calls formatText; formatText filters
 * the text into the shared chars buffer, measures every character into the static textWidths
 * array, and breaks it into TextLine segments with fixed positions. onDraw calls formatText again
 * with the real view size, which normally hits the width and height cache, then draws each
 * segment. The setters that change text, size, typeface, line limits or the inset clear the cached
 * layout so the next measure or draw rebuilds it.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.resources.StyleIds;
import app.resources.StyleableIds;
import app.util.DisplayUtils;
import app.util.Formatter2;
import app.util.Utils;
import app.base.Checker;
import flipboard.service.FlipboardManager;
import flipboard.util.FlipUtils;
import flipboard.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that does its own word wrapping and ellipsis on blocks of static text.
 */
public class FLStaticTextView extends View implements Checker, TextDisplay {
    private static final Logger textLog = Logger.getLogger("text");
    /**
     * Per-character widths from the last formatText call. The array is static, so every instance
     * writes into it, and its values are only valid during the format call that filled them;
     * formatText caps the filtered text at 8192 characters to stay inside it.
     */
    private static final float[] textWidths = new float[8192];
    private static final Logger measureLog = Logger.getLogger("measure");

    /**
     * Selects which corner of the view holds the inset rectangle set through setAlignment; lines
     * beside that corner get a narrower width.
     */
    public static enum Alignment {
        TOP_RIGHT, BOTTOM_RIGHT
    }

    /**
     * Used for measuring and drawing; the text color is applied to it only at draw time, so
     * setTextColor needs no relayout.
     */
    final Paint paint;

    private Alignment alignment;
    /**
     * Exact line count from android:lines; when positive, measureContent turns a loose height into
     * the height of that many lines.
     */
    private int fixedLines;
    /** Maximum number of lines. Can be set by the layout, or XML */
    private int maxLines;
    /** Minimum number of lines. Can be set by the layout or xml */
    private int minLines;
    /**
     * Never null: setTextWithDirection replaces null with an empty string, and formatText reads
     * its length without a check.
     */
    private CharSequence text;
    private int textSizePx;
    /** Calculated and cached dimensions **/
    private float spaceWidth;
    private float hyphenWidth;
    private float ellipsisWidth;
    private float lineSpacing;
    /**
     * Number of visual rows produced by the last format, not the number of TextLine segments,
     * since one row can hold several segments.
     */
    private int lineCount;
    /**
     * Widest row laid out so far, without padding; measureContent turns it into the wrap-content
     * width.
     */
    private float contentWidth;
    /**
     * Inset size in pixels; with TOP_RIGHT or BOTTOM_RIGHT alignment, rows in that band may only
     * use the width up to insetX.
     */
    private int insetX;
    private int insetY;
    /**
     * Width and height passed to the last formatText; together with a non-null lines list they let
     * formatText skip work.
     */
    private int lastWidth;
    private int lastHeight;
    private int textColor;
    /**
     * Positioned text segments from the last format, drawn in order; a row can hold several, plus
     * hyphen or ellipsis entries.
     */
    private List<TextLine> lines;
    /**
     * Mirrors every segment against the right edge when drawing and makes measureRun measure with
     * the paint instead of summing widths.
     */
    boolean rtl;
    /** Paint attributes **/
    private float fontHeight;
    public float leading;
    private float lineSpacingMultiplier = 1.0f;
    private boolean justified;

    // Debugging

    private int measureCount;
    private long measureNanos;
    /**
     * Forces measureContent to call formatText even when the measure sizes match the cached ones.
     */
    private boolean layoutDirty;
    
    /**
     * Filtered copy of the text that TextLine start and end indexes point into; it grows to the
     * text length and is reused across formats.
     */
    char[] chars;

    public FLStaticTextView(final Context context) {
        this(context, null);
    }

    public FLStaticTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, StyleIds.FLStaticTextView);
    }

    /**
     * Reads the styled attributes, falls back to defaults for any that are not set, then applies
     * font, size, color and shadow to the paint.
     */
    public FLStaticTextView(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources.Theme theme = context.getTheme();

        // Default properties
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        text = "";
        DisplayUtils.setupPaint(context, paint);
        String fontWeightName = null;

        // Initialize default style values
        final int ids[] = StyleableIds.FLStaticTextView;
        int defStyle = defStyleAttr != 0 ? StyleIds.FLStaticTextView : defStyleAttr;
        int defStyleRes = defStyleAttr != 0 ? defStyleAttr : StyleIds.FLStaticTextView;
        // The theme merges explicit XML attributes with the default style attribute and style
        // resource, so only attributes actually present are reported by the index loop below.
        TypedArray array = theme.obtainStyledAttributes(attrs, ids, defStyle, defStyleRes);
        int maxLines = 0;
        int minLines = 0;
        int lines = 0;
        // Used as is only when no android:textSize attribute is found; getDimensionPixelSize
        // otherwise converts the styled value to pixels.
        int textSizePx = 14;
        int textColor = Color.BLACK;
        int shadowColor = 0;
        float shadowDx = 0;
        float shadowDy = 0;
        float shadowRadius = 2;

        // Read attributes
        int n = array.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = array.getIndex(i);
            // Only indexes present in the TypedArray are visited, so each local keeps its default
            // unless its attribute was set.
            if (index == StyleableIds.FLStaticTextView_android_lines) {
                lines = array.getInt(index, 0);
            } else if (index == StyleableIds.FLStaticTextView_android_maxLines) {
                maxLines = array.getInt(index, 0);
            } else if (index == StyleableIds.FLStaticTextView_android_minLines) {
                minLines = array.getInt(index, 0);
            } else if (index == StyleableIds.FLStaticTextView_android_text) {
                text = array.getText(index);
                // Keeps the accessibility description in step with the XML text, as
                // setTextWithDirection does for later changes.
                setContentDescription(text);
            } else if (index == StyleableIds.FLStaticTextView_android_textSize) {
                textSizePx = array.getDimensionPixelSize(index, textSizePx);
            } else if (index == StyleableIds.FLStaticTextView_fontweight) {
                fontWeightName = array.getString(index);
            } else if (index == StyleableIds.FLStaticTextView_justification) {
                String justificationMode = array.getString(index);
                // Only the value "full" turns justification on; any other value leaves it off.
                if ("full".equals(justificationMode)) {
                    justified = true;
                }
            } else if (index == StyleableIds.FLStaticTextView_android_lineSpacingMultiplier) {
                lineSpacingMultiplier = array.getFloat(index, 1);
            } else if (index == StyleableIds.FLStaticTextView_android_textColor) {
                textColor = array.getInt(index, 0);
            } else if (index == StyleableIds.FLStaticTextView_android_shadowColor) {
                shadowColor = array.getInt(index, 0);
            } else if (index == StyleableIds.FLStaticTextView_android_shadowDx) {
                shadowDx = array.getFloat(index, 0);
            } else if (index == StyleableIds.FLStaticTextView_android_shadowDy) {
                shadowDy = array.getFloat(index, 0);
            } else if (index == StyleableIds.FLStaticTextView_android_shadowRadius) {
                shadowRadius = array.getFloat(index, 0);
            } else if (index == StyleableIds.FLStaticTextView_textAlignment) {
                // Value 0 forces left-to-right, 1 forces right-to-left and 2 follows
                // FlipUtils.isRtlUiEnabled(); other values leave the direction unchanged. Choosing
                // right-to-left also disables justification.
                switch (array.getInt(StyleableIds.FLStaticTextView_textAlignment, 0)) {
                case 0:
                    setRtlAlignment(false);
                    break;
                case 1:
                    setRtlAlignment(true);
                    break;
                case 2:
                    setRtlAlignment(FlipUtils.isRtlUiEnabled());
                    break;
                default:
                    break;
                }
            }
        }
        // The TypedArray must be recycled after the last read; every value is already copied into
        // locals.
        array.recycle();

        // Initialize font weight if not styled
        if (fontWeightName == null) {
            if (attrs != null) {
                // Without a fontweight attribute the raw android:textStyle value decides: "0x1" or
                // "0x3" select the bold typeface, anything else, or no value, selects normal.
                String fontStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
                fontWeightName = fontStyle != null && (fontStyle.equals("0x1") || fontStyle.equals("0x3")) ? "bold"
                        : "normal";
            } else {
                fontWeightName = "normal";
            }
        }

        // Initialize text size and font weight
        this.fixedLines = lines;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.textSizePx = textSizePx;
        // The layout editor cannot reach FlipboardManager, so there the paint keeps its default
        // typeface.
        if (!isInEditMode()) { // don't preload font in the layout editor
            Typeface typeface = FlipboardManager.getInstance().getTypeface(fontWeightName);
            paint.setTypeface(typeface);
        }
        paint.setTextSize(textSizePx);
        setTextColor(textColor);
        // A shadow color of 0 means no shadow layer is added, even if offsets or radius were
        // given.
        if (shadowColor != 0) {
            paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
        }
    }

    /**
     * Calculate the required size of this view based on the text given the measure spec's.
     * 
     * @param widthSpec
     * @param heightSpec
     */
    private void measureContent(final int widthSpec, final int heightSpec) {
        // Sizes are read before any padding is removed; padding is added back around the content
        // size at the end.
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        int mwmode = MeasureSpec.getMode(widthSpec);
        int mhmode = MeasureSpec.getMode(heightSpec);

        // Example: lineSpacing 20, line height 22, three fixed lines and no padding give ceil(20 +
        // 2 * 22) = 64 px when unspecified; an AT_MOST of 50 fits min(3, (50 - 20) / 22 + 1) = 2
        // lines, so 42 px.
        if (fixedLines > 0) {
            if (mhmode == MeasureSpec.AT_MOST) {
                int lines = Math.min(fixedLines, (int) ((height - lineSpacing) / getLineHeight()) + 1);
                height = getPaddingTop() 
                        + (int) Math.ceil(lineSpacing + (lines - 1) * getLineHeight())
                        + getPaddingBottom();
                mhmode = MeasureSpec.EXACTLY;
            } else if (mhmode == MeasureSpec.UNSPECIFIED) {
                height = getPaddingTop() + (int) Math.ceil(lineSpacing + (fixedLines - 1) * getLineHeight())
                        + getPaddingBottom();
                mhmode = MeasureSpec.EXACTLY;
            }
        }
        // With both sizes exact nothing depends on the text, so formatting is skipped here and
        // left for onDraw.
        if (mwmode == MeasureSpec.EXACTLY && mhmode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, height);
            return;
        }

        // An unbounded dimension becomes Integer.MAX_VALUE so the layout never wraps or ellipsizes
        // on that axis.
        if (mwmode == MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE;
        }
        if (mhmode == MeasureSpec.UNSPECIFIED) {
            height = Integer.MAX_VALUE;
        }

        // Format the text to get its width/height. Cached so it can be called first
        // in measure and then within onDraw
        if (height != lastHeight || (width != lastWidth && width != getPaddingLeft() + (int) Math.ceil(contentWidth) + getPaddingRight()) || layoutDirty) {
            formatText(width, height);
            layoutDirty = false;
        }

        // Return the results
        if (mwmode != MeasureSpec.EXACTLY) {
            // Height for n rows is the first row's lineSpacing plus (n - 1) line heights, the same
            // formula used for fixed lines above.
            width = getPaddingLeft() + (int) Math.ceil(contentWidth) + getPaddingRight();
        }
        if (mhmode != MeasureSpec.EXACTLY) {
            height = getPaddingTop() + (int) Math.ceil(lineSpacing + (lineCount - 1) * getLineHeight())
                    + getPaddingBottom();
        }

        // Clamped so an empty format, where lineCount is 0 and the formula gives lineSpacing minus
        // one line height, cannot report a negative size.
        width = Math.max(0, width);
        height = Math.max(0, height);
        setMeasuredDimension(width, height);
    }

    /**
     * Breaks the text into positioned segments for a total width mw and height mh, padding
     * included. Results go into lines, lineCount and contentWidth; each early return leaves an
     * empty list and a line count of 0, which draws nothing.
     */
    private void formatText(final int mw, final int mh) {
        ensureInitialized();

        // Already rendered
        if (lines != null && lastWidth == mw && lastHeight == mh) {
            return;
        }
        textLog.debug("formatText mw=%d/%d, mh=%d/%d", mw, lastWidth, mh, lastHeight);

        // Initialize paint properties
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Font height runs from the lowest to the highest glyph extent; lineSpacing scales it, and
        // getLineHeight adds the font leading on top.
        fontHeight = fontMetrics.bottom - fontMetrics.top;
        lineSpacing = fontHeight * lineSpacingMultiplier;
        leading = fontMetrics.leading;
        lastWidth = mw;
        lastHeight = mh;
        lines = new ArrayList<TextLine>(10);
        lineCount = 0;
        contentWidth = 0;
        // Available content size after padding; with no room on either axis the method stops
        // before touching the buffers.
        final int maxWidth = mw - (getPaddingLeft() + getPaddingRight());
        final int maxHeight = mh - (getPaddingTop() + getPaddingBottom());
        final int length = text.length();

        if (maxWidth <= 0) {
            return;
        }

        // Make sure at least one line of text will fit.
        if (maxHeight < lineSpacing) {
            return;
        }

        if (maxLines < 0) {
            return;
        }
        // Check minimum lines
        if (minLines > 0 && maxHeight < lineSpacing * minLines) {
            return;
        }

        // An empty text still records its metrics above, so getLineHeight works for sizing.
        if (length == 0) {
            return;
        }

        // The filtered text is never longer than the original, so the character buffer is
        // allocated to the text length and reused between format calls.
        if (chars == null || chars.length < length) {
            chars = new char[length];
        }
        // Soft hyphens are kept only when more than one line may be shown, because on a single
        // line a split word could not continue anyway.
        int nchars = filterChars(text, 0, length, chars, maxLines, maxLines != 1);
        nchars = Math.min(nchars, 8192);
        if (nchars == 0) {
            return;
        }
        // Fills the static width table for the filtered characters; later steps read widths by
        // character index.
        paint.getTextWidths(chars, 0, nchars, textWidths);

        // Space, hyphen and ellipsis widths are cached until setTypeface or setBounds resets
        // spaceWidth to 0.
        if (spaceWidth == 0) {
            // Precalculate space width if its not cached.
            float widths[] = new float[3];
            paint.getTextWidths(" -\u2026", 0, 3, widths);
            spaceWidth = widths[0];
            hyphenWidth = widths[1];
            ellipsisWidth = widths[2];
        }

        // The font top is negative, so starting at its negation puts the first baseline where the
        // tallest glyph touches the top edge.
        float y = -fontMetrics.top;
        lineCount = 1;

        // Calculate the max lines to draw
        int maxLines = this.maxLines == 0 ? Integer.MAX_VALUE : this.maxLines;
        // Rows that fit: the first needs lineSpacing, each further one a full line height.
        // Example: height 100, lineSpacing 20, line height 20 gives (100 - 20) / 20 + 1 = 5, so a
        // maxLines of 8 becomes 5 and 0 (unlimited) also becomes 5.
        maxLines = Math.min(maxLines, (int) ((maxHeight - lineSpacing) / getLineHeight()) + 1);

        // Layout the words
        boolean lastLine = lineCount >= maxLines;
        // Safe because nchars is at least 1 here; from then on '\0' marks the end of text, which
        // works since filterChars drops all control characters.
        char ch = chars[0];
        int start = 0;
        float x0 = 0;
        boolean firstWord = true;
        TextLine justifyLine = null;
        int justifySpaces = 0;
        int justifyStart = 0;

        // Each pass lays out one word (or word fragment) starting at start, with x0 the pen
        // position on the current row.
        while (true) {
            // Lines beside the inset corner only get the width left of the inset
            boolean aligned = alignment == Alignment.TOP_RIGHT ? y + fontMetrics.top < insetY
                    : alignment == Alignment.BOTTOM_RIGHT && y - fontMetrics.top > maxHeight - insetY;

            contentWidth = Math.min(contentWidth, maxWidth);
            int hmax = aligned ? insetX - getPaddingLeft() : maxWidth;
            // End of text: the last row's width is recorded and layout ends.
            if (ch == '\0') {
                contentWidth = Math.max(contentWidth, x0);
                break;
            }

            // A single separating space or zero-width space is skipped before the word;
            // filterChars already collapsed runs of spaces into one.
            if (ch == ' ' || ch == '\u200B') {
                start++;
                ch = start == nchars ? '\0' : chars[start];
            }

            // lineIndex marks where this word's segments begin, so they can be removed if the word
            // moves to the next row; hyphenIndex and wordBreak move forward past each soft hyphen
            // that still fits.
            int lineIndex = lines.size();
            int hyphenIndex = lineIndex;
            int wordBreak = start;
            float ww = 0;
            float hyphenWidth0 = 0;
            boolean didHyphen = false;
            int i = start;
            float cw = 0;
            boolean addSpace;

            // Process an entire word, adding up the pixel widths of its chars.
            while (true) {
                // A word ends at a space, newline, zero-width space or end of text; all of these
                // allow a following space to be added.
                if (ch == '\0' || ch == '\n' || ch == ' ' || ch == '\u200B') {
                    addSpace = true;
                    break;
                }
                char prev = ch;
                // Soft hyphens have no width of their own; each one is a possible split point.
                if (ch == '\u00AD') {
                    // A soft hyphen splits the word when the part before it fits
                    if (x0 + ww + cw + hyphenWidth <= hmax) {
                        lines.add(new TextLine(start, i, x0 + ww, y, cw));
                        start = i + 1;
                        ww += cw;
                        // This is the same test as above after ww grew by cw, so the split point
                        // is always recorded when the part was stored.
                        if (x0 + ww + hyphenWidth <= hmax) {
                            hyphenIndex = lines.size();
                            hyphenWidth0 = ww;
                            wordBreak = start;
                            didHyphen = true;
                        }
                        firstWord = false;
                        cw = 0;
                        justifyLine = null;
                    }
                } else {
                    // Sums the width of the current fragment only; widths from stored hyphen parts
                    // are already in ww.
                    cw += textWidths[i];
                }

                i++;
                ch = i == nchars ? '\0' : chars[i];
                // needsSpace reports whether a row may break between two adjacent characters
                // without a space; if so, the word ends here and no space is added after it.
                if (ch != '\0' && needsSpace(prev, ch)) {
                    textLog.debug("needsspace=false, ch='%c', ch=0x%x", ch, (int) ch);
                    addSpace = false;
                    break;
                }
            }
            // Only a word that starts a row can be forced to split, since any later word simply
            // moves to the next row instead.
            if (firstWord) {
                float right = x0 + ww + measureRun(chars, wordBreak, i - wordBreak, cw);
                boolean ext = right > hmax;
                // If the first word on this line is too wide, move i back until it fits,
                // breaking the word arbitrarily.
                if (ext) {
                    // Drops characters from the end until the fragment fits. Example: hmax 100
                    // with widths 30, 30, 30, 30 drops the fourth, leaving 90.
                    while (i > start && x0 + ww + measureRun(chars, wordBreak, i - wordBreak, cw) > hmax) {
                        i--;
                        ch = chars[i];
                        cw -= textWidths[i];
                    }

                    // On the last row the fragment is shortened further so the ellipsis also fits,
                    // then layout stops.
                    if (lastLine) {
                        float widthS = measureRun(chars, wordBreak, i - wordBreak, cw);

                        // Leave room for the ellipsis
                        while (i > start && x0 + ww + widthS + ellipsisWidth > hmax) {
                            i--;
                            cw -= textWidths[i];
                            widthS = measureRun(chars, wordBreak, i - wordBreak, cw);
                        }
                        if (start < i) {
                            lines.add(new TextLine(start, i, x0 + ww, y, widthS));
                        }

                        textLog.debug("word ellipsis firstWord=%s, s=%d, i=%d, nchars=%d/%d, text=%s", firstWord, start, i,
                                nchars, length, text);
                        // Ellipsis segments are only added for left-to-right text; in
                        // right-to-left mode the row simply ends.
                        if (!rtl) {
                            lines.add(new FixedTextLine("\u2026", x0 + ww + widthS, y, ellipsisWidth));
                        }

                        contentWidth = Math.max(contentWidth, x0 + ww + widthS + ellipsisWidth);
                        break;
                    }

                    // Put the part that fits on this line and continue on the next line
                    lines.add(new TextLine(start, i, x0 + ww, y, cw));
                    contentWidth = Math.max(contentWidth, x0 + ww + cw);
                    y += getLineHeight();
                    justifyStart = lines.size();
                    lastLine = ++lineCount >= maxLines;
                    start = i;
                    x0 = 0;
                    firstWord = true;
                    justifyLine = null;
                    justifySpaces = 0;
                    continue;
                }
            }

            // Width of the word from its last hyphen split; for left-to-right text this is the
            // summed cw, for right-to-left the paint measures the run.
            float runWidth = measureRun(chars, wordBreak, i - wordBreak, cw);

            // On the last row the text is cut with an ellipsis if this word, plus room for the
            // ellipsis unless it is the final word, does not fit and the rest of the text would
            // not fit either.
            if (lastLine) {
                float sum = x0 + ww + runWidth;
                // The final word needs no room for an ellipsis; if it fits, the text ends
                // normally.
                float ellipsisRoom = ch == '\0' ? 0 : ellipsisWidth;
                if (ellipsisRoom + sum > hmax) {
                    textLog.debug("x=%f, ww=%f, cw=%f, ch=0x%x, mw=%f, sum=%f, i=%d, nchars=%d/%d, text=%s", x0, ww, runWidth, (int) ch, hmax, sum, i, nchars, length, text);
                    // Walks the remaining characters against the space left after this word.
                    // Example: hmax 100, sum 90, next widths 5, 5, 6 leave 10, then 5, 0, then -6,
                    // so the ellipsis is used; for the final word remaining starts at -1, which
                    // forces it.
                    float remaining = ch == '\0' ? -1 : hmax - sum;
                    int rdi = i;
                    while (rdi < nchars && remaining >= 0) {
                        remaining -= textWidths[rdi++];
                    }
                    textLog.debug("remainder=%f", remaining);
                    if (remaining < 0) {

                        textLog.debug("ellipsis y=%f, lh=%f, mh=%f, lc=%d, ml=%d, x=%f, mw=%f, ew=%f", y, lineSpacing,
                                maxHeight, lineCount,
                                this.maxLines, sum, hmax, ellipsisWidth);
                        // All segments of the word that did not fit are removed and the ellipsis
                        // takes its place at the word's start.
                        lines.subList(lineIndex, lines.size()).clear();
                        if (!rtl) {
                            lines.add(new FixedTextLine("\u2026", x0, y, ellipsisWidth));
                        }

                        contentWidth = Math.max(contentWidth, x0 + ellipsisWidth);

                        if (textLog.isEnabled()) {
                            validateLines("ellipsis", hmax);
                        }
                        break;
                    }
                }
            }

            // x1 is where this fragment begins on the row after any stored hyphen parts; right is
            // where it would end.
            float x1 = x0 + ww;
            float right = x1 + runWidth;
            if (right > hmax) {
                // The word goes to the next line, keeping the part before the last hyphen
                if (lineIndex < hyphenIndex) {
                    ww = hyphenWidth0;
                }
                // The next row resumes at wordBreak, the start of the word or the character after
                // the last fitting soft hyphen, so ch is reloaded from there.
                ch = wordBreak == nchars ? '\0' : chars[wordBreak];
                // Removes every segment of the word past the split point; without a split
                // hyphenIndex equals lineIndex and the whole word is removed.
                lines.subList(hyphenIndex, lines.size()).clear();

                // Indicate hyphenation by adding a hyphen

                if (didHyphen) {
                    // A visible hyphen is drawn after the kept part and counts toward the row
                    // width.
                    lines.add(new FixedTextLine("-", x0 + hyphenWidth0, y, hyphenWidth));
                    ww += hyphenWidth;
                }

                // Only justify lines at least 50 spaces wide

                if (justified && !lastLine && hmax > spaceWidth * 50) {
                    // A trailing space does not count
                    if (justified && justifyLine != null && justifyLine.justifiable) {
                        justifySpaces--;
                    }

                    if (justifySpaces > 0) {
                        // The spare width is shared evenly between gaps. Example: hmax 300, row
                        // width 270 and 3 gaps give dx 10; with a space width of 5 that is below
                        // the 15 px limit, so segments shift by 0, 10, 20 and 30.
                        float dx = (hmax - (x0 + ww)) / justifySpaces;

                        // If the space would grow too wide then don't do it
                        if (dx < spaceWidth * 3) {
                            float xofs = 0;
                            // Each segment moves by the offset built up so far, and the offset
                            // grows after every segment that ends in a space; only this row's
                            // segments, from justifyStart on, are shifted.
                            for (; justifyStart < lines.size(); justifyStart++) {
                                TextLine line = lines.get(justifyStart);
                                line.x += xofs;
                                if (line.justifiable) {
                                    xofs += dx;
                                }
                            }
                            contentWidth = hmax;
                        }
                    }
                }

                contentWidth = Math.max(contentWidth, x0 + ww);
                if (lastLine) {
                    break;
                }
                y += getLineHeight();
                justifyStart = lines.size();
                lastLine = ++lineCount >= maxLines;
                start = wordBreak;
                x0 = 0;
                firstWord = true;
                justifyLine = null;
                justifySpaces = 0;
            } else {
                if (start < i) {
                    // Without justification, adjacent words are combined into one TextLine.
                    if (justifyLine != null && !justified) {
                        justifyLine.end = i;
                        justifyLine.width = right - justifyLine.x;
                    } else {
                        justifyLine = new TextLine(start, i, x1, y, runWidth);
                        lines.add(justifyLine);
                        // With justification every word is its own segment, and those followed by
                        // a space mark the gaps that can be widened.
                        if (ch == ' ') {
                            justifyLine.justifiable = true;
                            justifySpaces++;
                        }
                    }
                }

                // Moves the pen past the stored hyphen parts and the current fragment.
                x0 += ww + runWidth;
                // A newline always ends the row, even when space is left; on the last row it ends
                // the layout.
                if (ch == '\n') {
                    contentWidth = Math.max(contentWidth, x0 + ww);
                    if (lastLine) {
                        break;
                    }
                    y += getLineHeight();
                    justifyStart = lines.size();
                    lastLine = ++lineCount >= maxLines;
                    i++;
                    ch = i == nchars ? '\0' : chars[i];
                    x0 = 0;
                    firstWord = true;
                    justifyLine = null;
                    justifySpaces = 0;
                } else if (ch != '\0') {
                    // Words split by needsSpace, or followed by a zero-width space, are placed
                    // with no gap; others are followed by one space width.
                    if (ch != '\u200B' && addSpace) {
                        x0 += spaceWidth;
                    }
                    firstWord = false;
                }

                // The next pass starts at the delimiter, which the space skip at the top of the
                // loop consumes.
                start = i;
            }
        }

        if (textLog.isEnabled()) {
            textLog.info("format mw=%f, mh=%f, ml=%d, lc=%d, wl=%f, fc=%d, \"%s\"", maxWidth, maxHeight, this.maxLines,
                    lineCount, contentWidth, lines.size(), Utils.ellipsize(getText().toString(), 65));
        }
    }

    /** Sets the text; a right-to-left direction also switches to RTL alignment. */
    public void setTextWithDirection(CharSequence text, String direction) {
    	// An equal text leaves the cached layout and direction untouched.
    	ensureInitialized();

        // Force this to be non-null
        if (text == null)
            text = "";

        // Don't update text views that have the same value
        if (!text.equals(this.text)) {
            // Clearing lines and setting layoutDirty makes both formatText and measureContent
            // rebuild the layout on the next pass.
            setContentDescription(text);
            this.text = text;
            lines = null;
            layoutDirty = true;
            invalidate();
            requestLayout();
            
            // Apply direction to text layout
            if (FlipUtils.getRtlDirection(direction) == LAYOUT_DIRECTION_RTL) {
                // Only a right-to-left direction changes the flags; any other direction leaves the
                // current rtl and justification settings as they are.
                justified = false;
                rtl = true;
            }
        }
    }
    
    public int getLineCount() {
        return lineCount;
    }

    /**
     * Distance between baselines after the first row; formatText computes the row count and
     * measureContent the height from it.
     */
    public float getLineHeight() {
        return lineSpacing + leading;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getMinLines() {
        return minLines;
    }

    public Paint getPaint() {
        return paint;
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public float getTextSize() {
        return textSizePx;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (textLog.isEnabled()) {
            Paint gr = new Paint();
            gr.setColor(0x25e04020);
            canvas.drawRect(0, 0, getWidth(), getHeight(), gr);
            gr.setColor(0x25f05040);
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight()
                    - getPaddingBottom(), gr);
            gr.setColor(0xff0000ff);
            canvas.drawLine(0, 0, getWidth(), getHeight(), gr);
            canvas.drawLine(0, getHeight(), getWidth(), 0, gr);

            // Draw inset
            if (insetX > 0 || insetY > 0) {
                gr.setColor(0xff8833ee);
                canvas.drawRect(insetX, 0, getWidth(), insetY, gr);
            }

        }

        // Usually a cache hit, since measure already formatted at the same size; a size that
        // differs from the measured one causes a fresh layout here.
        formatText(getWidth(), getHeight());

        paint.setColor(textColor);
        // Right-to-left segments compute their x from the full view width, so the canvas shifts
        // left by the right padding instead of right by the left padding.
        if (rtl) {
            canvas.translate(-getPaddingRight(), getPaddingTop());
        } else {
            canvas.translate(getPaddingLeft(), getPaddingTop());
        }
        // Extra spacing from the multiplier is split above and below the glyphs. Example: font
        // height 20 and multiplier 1.5 give lineSpacing 30, so rows shift down by 5.
        float lh = lineSpacingMultiplier != 1 ? (lineSpacing - fontHeight) : 0; 
        if (lh != 0) {
        	canvas.translate(0, lh / 2);
        }

        // Draws each segment in layout order; hyphens and ellipses are segments too.
        for (TextLine line : lines) {
            line.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // When the measure log is on, the call count and total time are accumulated in
        // measureCount and measureNanos.
        if (measureLog.isEnabled()) {
            measureCount++;
            long start = System.nanoTime();

            measureContent(widthMeasureSpec, heightMeasureSpec);

            measureNanos += (System.nanoTime() - start);
        } else {
            measureContent(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setLineSpacingMultiplier(float lineSpacing) {
        this.lineSpacingMultiplier = lineSpacing;
    }

    /**
     * Zeroing the cached size and list makes the next formatText lay out again with the new limit.
     */
    public void setMaxLines(final int maxLines) {
        // Clear the computed layout
        lastHeight = 0;
        lastWidth = 0;
        lines = null;
        this.maxLines = maxLines;
    }

    public void setMinLines(final int minLines) {
        this.minLines = minLines;
    }

    /**
     * Justification is turned off for right-to-left text, since the segment shifting assumes
     * left-to-right positions.
     */
    public void setRtlAlignment(boolean rtl) {
        this.rtl = rtl;
        if (this.rtl) {
            justified = false;
        }
    }

    public void setText(final int resId) {
        setText(getContext().getString(resId));
    }

    @Override
    public void setText(final CharSequence text) {
        setTextWithDirection(text, null);
    }

    /** Convenience overload for setting a text color from a color resource. */
    public void setTextColorResource(int colorResourceId) {
        setTextColor(ContextCompat.getColor(getContext(), colorResourceId));
    }

    /**
     * Resetting spaceWidth makes the next format remeasure space, hyphen and ellipsis with the new
     * typeface.
     */
    public void setTypeface(Typeface tf) {
        ensureInitialized();
        paint.setTypeface(tf);
        spaceWidth = 0;
    }

    /**
     * Called at the start of most setters and of formatText; currently does nothing.
     */
    private void ensureInitialized() {
        // Nothing to prepare; the paint and text are set up in the constructor.
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    public void setBounds(int unit, int value) {
        ensureInitialized();
        // The value is converted from the given unit to pixels for the paint, and the cached glyph
        // widths are reset so the next format remeasures them.
        paint.setTextSize(TypedValue.applyDimension(unit, value, getContext().getResources().getDisplayMetrics()));
        spaceWidth = 0;
        textSizePx = value;
    }

    public void setAlignment(Alignment alignment, int x, int y) {
        ensureInitialized();
        // Only a real change clears the layout and marks the view for a new layout pass.
        if (x != insetX || y != insetY || alignment != this.alignment) {
            insetX = x;
            insetY = y;
            this.alignment = alignment;
            lines = null;
            layoutDirty = true;
            forceLayout();
        }
    }

    /**
     * Filters a string to remove non-drawable characters and normalize white space. This
     * makes it much quicker to search for the next word boundary. Returns the filtered length.
     */
    private static int filterChars(final CharSequence cs, final int start, final int end, char[] cs2,
            int maxLines, boolean keepSoftHyphens) {
        // Copies the text into the buffer, then rewrites it in place: the write index nend never
        // passes the read index i, because no replacement is longer than what it replaces.
        TextUtils.getChars(cs, start, end, cs2, 0);
        int lc = 0;
        int nend = 0;
        // The loop reads whole code points so surrogate pairs are kept or dropped together.
        for (int i = 0; i < end;) {
            int ch = Character.codePointAt(cs2, i, end);
            i += Character.charCount(ch);

            // A CR followed by LF is dropped, leaving one newline; a lone CR becomes a newline.
            if (ch == '\r') {
                if (i < end && cs2[i] == '\n') {
                    continue;
                }

                ch = '\n';
            } else if (ch == '\n' || (ch > ' ' && ch < 127)) {
                // Printable ASCII is kept as is

            } else if (ch == '\u00AD') {
                // Soft hyphens are dropped when the caller does not want split points.
                if (!keepSoftHyphens) {
                    continue;
                }
            } else if (ch == '\u200B' || ch == '\u00A0') {
                // Zero width space and non-breaking space are kept as is
            } else if (Character.isSpaceChar(ch)) {
                // Convert all whitespace to single spaces
                if (nend == 0 || Character.isSpaceChar(cs2[nend - 1])) {
                    // Other space characters become one plain space, and are dropped at the very
                    // start or right after another space character, so runs collapse to a single
                    // space.
                    continue;
                }

                ch = ' ';
            } else if (Character.isISOControl(ch) || Character.getType(ch) == Character.PRIVATE_USE) {
                // Control and private-use characters are removed, which keeps '\0' free to act as
                // the end marker in formatText.
                continue;
            }
            if (ch == '\n') {
                lc++;
                // Copying stops at the maxLines-th newline. Example: maxLines 2 turns "a\nb\nc"
                // into "a\nb".
                if (maxLines > 0 && lc >= maxLines) {
                    break;
                }
                // Eliminate whitespace leading up to a newline
                if (nend > 0 && cs2[nend - 1] == ' ') {
                    // A space right before a newline is removed, so rows never end in a space.
                    nend--;
                }
            }

            // toChars writes one or two chars and returns how many, keeping supplementary
            // characters intact.
            nend += Character.toChars(ch, cs2, nend);
        }

        // Trim trailing whitespace
        while (nend > 0 && Character.isSpaceChar(cs2[nend - 1])) {
            // Trailing space characters, including non-breaking ones, are trimmed; the result may
            // be 0 when the text was only spaces or control characters.
            nend--;
        }
        return nend;
    }

    /**
     * One drawable run of the filtered text, from start to end in chars, drawn with its baseline
     * at y. Inner class, so it reads rtl, paint and chars from the view.
     */
    class TextLine {
        int start;
        int end;
        float x;
        float y;
        float width;
        boolean justifiable;

        TextLine(int start, int end, float x, float y, float width) {
            this.start = start;
            this.end = end;
            this.x = x;
            this.y = y;
            this.width = width;
        }

        /**
         * For right-to-left text the width is remeasured and x is mirrored. Example: view width
         * 400, run width 50 and x 10 draw at 340 before the canvas translation.
         */
        void draw(Canvas canvas) {
            if (rtl) {
                width = paint.measureText(new String(chars, start, end - start));
                canvas.drawText(chars, start, end - start, getWidth() - width - x, y, paint);
            } else {
                canvas.drawText(chars, start, end - start, x, y, paint);
            }
        }

        @Override
        public String toString() {
            return Formatter2.format("%d-%d,%f,%f,%f,%s%s", start, end, x, y, width, justifiable ? "#," : "",
                    getSegmentText());
        }

        String getSegmentText() {
            return new String(chars, start, end - start);
        }
    }

    /**
     * A segment that draws its own string, used for the hyphen and ellipsis; start and end span
     * that string instead of chars.
     */
    class FixedTextLine extends TextLine {
        final String text;

        FixedTextLine(String text, float x, float y, float width) {
            super(0, text.length(), x, y, width);
            this.text = text;
        }

        @Override
        void draw(Canvas canvas) {
            // Drawn at x without the right-to-left mirroring that TextLine applies.
            canvas.drawText(text, x, y, paint);
        }

        @Override
        public String toString() {
            return Formatter2.format("%f,%f,%s", x, y, text);
        }

        @Override
        String getSegmentText() {
            return text;
        }
    }

    /**
     * Debug check run after ellipsis layout when the text log is on; it logs a warning for any
     * segment that passes the width limit, starts before 0, or whose stored width differs from a
     * fresh measurement.
     */
    private void validateLines(String string, int maxWidth) {
        if (lines == null) {
            return;
        }

        for (TextLine tl : lines) {
            if (tl.x + tl.width > maxWidth) {
                Logger.MAIN.warn("invalid line width: %f > %f, %s", tl.x + tl.width, maxWidth, tl);
            }
            if (tl.x < 0) {
                Logger.MAIN.warn("invalid x position: %s", tl);
            }
            if (tl.width != paint.measureText(tl.getSegmentText())) {
                Logger.MAIN.warn("invalid string width: %f != %f, %s", tl.width,
                        paint.measureText(tl.getSegmentText()), tl);
            }
        }

        StringBuilder sb = new StringBuilder();
        for (TextLine line : lines) {
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append(line.toString());
        }

    }

    /**
     * Left-to-right text uses the summed character widths; right-to-left measures the run with the
     * paint, cut to a whole pixel, since widths summed per character may differ there.
     */
    private float measureRun(char[] cs, int start, int count, float cw) {
        if (rtl) {
            return (int) paint.measureText(cs, start, count);
        } else {
            return cw;
        }
    }

    /** Returns true when a line may break between the two characters without a space. */
    private boolean needsSpace(char ch0, char ch2) {
        // Characters that never start a new line
        switch (ch2) {
        // Characters in this list may not start a row, so no break is allowed before them whatever
        // precedes them.
        case ' ':
        case '!':
        case '%':
        case ')':
        case ',':
        case '.':
        case ':':
        case ';':
        case '>':
        case '?':
        case ']':
        case '}':
        case '\u00a2':
        case '\u00a8':
        case '\u00b0':
        case '\u00b7':
        case '\u00bb':
        case '\u02c7':
        case '\u02c9':
        case '\u2015':
        case '\u2016':
        case '\u2019':
        case '\u201d':
        case '\u201e':
        case '\u201f':
        case '\u2020':
        case '\u2021':
        case '\u203a':
        case '\u2103':
        case '\u2236':
        case '\u3001':
        case '\u3002':
        case '\u3003':
        case '\u3006':
        case '\u3009':
        case '\u300b':
        case '\u300c':
        case '\u300d':
        case '\u300e':
        case '\u300f':
        case '\u3011':
        case '\u3015':
        case '\u3017':
        case '\u3019':
        case '\u301e':
        case '\u301f':
        case '\ufe35':
        case '\ufe39':
        case '\ufe3d':
        case '\ufe3f':
        case '\ufe43':
        case '\ufe58':
        case '\ufe5a':
        case '\ufe5c':
        case '\uff01':
        case '\uff02':
        case '\uff05':
        case '\uff07':
        case '\uff09':
        case '\uff0c':
        case '\uff0e':
        case '\uff1a':
        case '\uff1b':
        case '\uff1f':
        case '\uff3d':
        case '\uff40':
        case '\uff5c':
        case '\uff5d':
        case '\uff5e':
        case '\uff60':
            return false;
        }

        // Characters that never end a line
        switch (ch0) {
        // Characters in this list may not end a row, so no break is allowed after them.
        case '$':
        case '(':
        case '*':
        case ',':
        case '[':
        case '\u00a3':
        case '\u00a5':
        case '\u00ab':
        case '\u00b7':
        case '\u2018':
        case '\u201c':
        case '\u3008':
        case '\u300a':
        case '\u300c':
        case '\u300e':
        case '\u3010':
        case '\u3014':
        case '\u3016':
        case '\u3018':
        case '\u301d':
        case '\ufe57':
        case '\ufe59':
        case '\ufe5b':
        case '\uff04':
        case '\uff08':
        case '\uff0e':
        case '\uff3b':
        case '\uff5b':
        case '\uff5f':
        case '\uffe1':
        case '\uffe5':
            return false;
        }

        // Characters after which a line may always break
        switch (ch0) {
        // After these characters a break is always allowed, unless the next character was already
        // excluded above.
        case '-':
        case '\u00b7':
        case '\u3001':
        case '\u3002':
        case '\u3009':
        case '\u300b':
        case '\u3011':
        case '\uff02':
        case '\uff07':
        case '\uff09':
        case '\uff0c':
        case '\uff0e':
        case '\uff1f':
        case '\uff5d':
            return true;
        }

        // Within the first range a break is allowed on either side of each character; within the
        // two labelled ranges a break is only allowed where the text enters or leaves the range.
        if (ch0 >= 0x4E00 && ch0 <= 0x9FAF) {
            return true;
        } else if (ch2 >= 0x4E00 && ch2 <= 0x9FAF) {
            return true;
        } else if (ch0 >= 0x3040 && ch0 <= 0x309F) { // Hiragana
            return !(ch2 >= 0x3040 && ch2 <= 0x309F);
        } else if (ch2 >= 0x3040 && ch2 <= 0x309F) { // Hiragana
            return !(ch0 >= 0x3040 && ch0 <= 0x309F);
        } else if (ch0 >= 0x31F0 && ch0 <= 0x31FF) { // Katakana
            return !(ch2 >= 0x31F0 && ch2 <= 0x31FF);
        } else if (ch2 >= 0x31F0 && ch2 <= 0x31FF) { // Katakana
            return !(ch0 >= 0x31F0 && ch0 <= 0x31FF);
        }

        // Any other pair, such as two Latin letters, stays together as one word.
        return false;
    }

    /**
     * Returns the condition unchanged.
     */
    @Override
    public boolean check(boolean condition) {
        return condition;
    }
}
