/*
 * Gives buttons the app's typeface: the weight comes from the fontweight attribute or falls back
 * to a bold textStyle, and the typeface is fetched from FlipboardManager. Once attached, it posts
 * a TouchAreaExpander with extra hit padding.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

import app.R;
import app.util.DisplayUtils;
import flipboard.service.FlipboardManager;

public class FLButton extends AppCompatButton {
	/**
	 * Buttons made in code turn all caps off and use the normal typeface.
	 */
	public FLButton(Context context) {
		super(context, null);
		DisplayUtils.applyFont(context, getPaint());
		setAllCaps(false);
		setTypeface(FlipboardManager.getInstance().getNormalTypeface());
	}

	public FLButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
		DisplayUtils.applyFont(context, getPaint());
	}

	public FLButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);
		DisplayUtils.applyFont(context, getPaint());
	}

	private void applyAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FLTextView);
		// Boolean.valueOf is true only for the text "true" in any case; a missing or
		// resource-valued attribute gives false.
		setAllCaps(Boolean.valueOf(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textAllCaps")));

		String weightFlag = a.getString(R.styleable.FLTextView_fontweight);
		a.recycle();
		if (weightFlag == null) {
			// Check for a standard textStyle=bold
			String style = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
			// textStyle flags 0x1 (bold) and 0x3 (bold with italic) both pick the bold weight.
			if (style != null && (style.equals("0x1") || style.equals("0x3"))) {
				// If we have any bold style, use a bold typeface
				weightFlag = "bold";
			} else {
				weightFlag = "normal";
			}
		}
		// The layout editor preview skips the shared typeface lookup.
		if (!isInEditMode()) {
			setTypeface(FlipboardManager.getInstance().getTypeface(weightFlag));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (!isInEditMode() && getParent() instanceof View) {
			int extraHitAreaPadding = getResources().getDimensionPixelSize(R.dimen.button_hitPadding);
			TouchAreaExpander e = new TouchAreaExpander(this, this, extraHitAreaPadding);
			// The expander is posted, not run here, so it runs later on FlipboardManager's queue.
			FlipboardManager.getInstance().post(e);
		}
	}
}
