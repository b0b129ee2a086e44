/*
 * A text view that applies weight-based typefaces from FlipboardManager and lets link span colors
 * be changed after the text is set. Constructors with attributes take the weight from the
 * fontweight attribute or else android:textStyle, and setText passes spanned text that carries
 * spans to FLTextUtil.prepareSpannedText before display. setSpanTint recolors existing link spans
 * and requests a redraw.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;

import app.resources.ColorResources;
import app.resources.StyleableIds;
import app.util.DisplayUtils;
import android.support.v4.content.ContextCompat;
import flipboard.service.FlipboardManager;
import flipboard.util.FLTextUtil;

public class FLTextView extends android.support.v7.widget.AppCompatTextView implements TextDisplay {
    public FLTextView(Context context) {
        super(context);
        // The attribute-less constructor uses the normal typeface and skips setupPaint.
        setTypeface(FlipboardManager.getInstance().getNormalTypeface());
    }

    public FLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont(attrs);

        if (!isInEditMode()) {
            DisplayUtils.setupPaint(context, getPaint());
        }
    }

    public FLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFont(attrs);

        if (!isInEditMode()) {
            DisplayUtils.setupPaint(context, getPaint());
        }
    }

    private void loadFont(AttributeSet attrs) {
        // Load fonts
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.FLTextView);

        String fontStrWeight = a.getString(StyleableIds.FLTextView_fontweight);
        // Recycled right after reading, before the fallback reads the raw attributes.
        a.recycle();

        if (fontStrWeight == null) {
            String style = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
            // textStyle "0x1" or "0x3" (bold, or bold with italic) maps to bold; any other value
            // or none maps to normal.
            if (style != null && (style.equals("0x1") || style.equals("0x3"))) {
                fontStrWeight = "bold";
            } else {
                fontStrWeight = "normal";
            }
        }

        // In edit mode the typeface is left as the default.
        if (!isInEditMode()) {
            setTypeface(FlipboardManager.getInstance().getTypefaceByWeight(fontStrWeight));
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // setText(CharSequence) also routes here, so preparation runs for any Spanned with at
        // least one span; plain strings and span-free Spanned skip it.
        if (text instanceof Spanned) {
            Spanned sp = (Spanned) text;
            Object[] spans = sp.getSpans(0, text.length(), Object.class);
            if (spans.length > 0) {
                FLTextUtil.prepareSpannedText(this);
            }
        }
        super.setText(text, type);
    }

    @Override
    public void setBounds(int unit, int size) {
        // Unlike FLSearchEditText, the unit goes straight to setTextSize, which does the
        // conversion itself.
        super.setTextSize(unit, size);
    }

    public void setSpanTint(boolean white) {
        Context context = getContext();
        int replacementColor = ContextCompat.getColor(context, white ? ColorResources.white : ColorResources.text_link_darker_blue);
        CharSequence charSequence = getText();

        if (charSequence instanceof Spanned) {
            Spanned spanned = (Spanned) charSequence;
            Object[] links = spanned.getSpans(
                    0,
                    spanned.length(),
                    FLTextUtil.LinkSpan.class);

            // Without link spans nothing changes and no redraw is requested.
            if (links.length == 0) {
                return;
            }

            for (Object span : links) {
                if (span instanceof FLTextUtil.LinkSpan) {
                    ((FLTextUtil.LinkSpan) span).setColor(replacementColor);
                }
            }
            // Requests a redraw so the new span colors are painted; postInvalidate can be called
            // from any thread.
            postInvalidate();
        }
    }
}
