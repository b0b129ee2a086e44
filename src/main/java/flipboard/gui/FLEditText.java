/*
 * Extends MaterialEditText with the app's font weight, an optional clear icon on the right,
 * validation across all validators, and a keyboard that is shown once the window regains focus.
 * init wires one internal focus listener, a text watcher and this view's own touch handler. The
 * text watcher and updateClearIcon show or hide the clear icon, and onTouch clears the text when
 * the icon is tapped.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;

import app.R;
import app.util.DisplayUtils;
import flipboard.service.FlipboardManager;

public class FLEditText extends MaterialEditText implements TextDisplay, View.OnTouchListener {
	private boolean showClearButton;
	private Drawable clearIcon;
	private Drawable clearIconPressed;
	/**
	 * Listener passed to setOnFocusChangeListener is kept here rather than replacing the internal
	 * focus listener.
	 */
	OnFocusChangeListener externalFocusListener;
	/**
	 * When true, the next gain of window focus shows the keyboard once and resets this flag.
	 */
	boolean keyboardPending = false;

	/**
	 * 11 dp gap between the text and the clear icon, also used to widen the icon's vertical hit
	 * band.
	 */
	private final int iconPadding = DisplayUtils.dpToPx(11f, getContext());

	public FLEditText(Context context) {
		super(context, null);
		init(context, null);
	}

	public FLEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FLEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// The layout editor preview gets none of the setup, listeners or typeface.
		if (isInEditMode())
			return;
		DisplayUtils.setupPaint(context, getPaint());
		if (attrs != null) {
			readAttributes(context, attrs);
		}

		// Calls super directly because this class's override only stores the listener.
		super.setOnFocusChangeListener(new EditTextFocusListener(this));
		addTextChangedListener(new EditTextWatcher(this));
		setOnTouchListener(this);

		updateClearIcon();
		setAccentTypeface(FlipboardManager.getInstance().getNormalTypeface());
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a;
		{
			a = context.obtainStyledAttributes(attrs, R.styleable.FLTextView);
			String weightFlag = a.getString(R.styleable.FLTextView_fontweight);
			if (weightFlag == null) {
				// Check for a standard textStyle=bold
				String style = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
				if (style != null && (style.equals("0x1") || style.equals("0x3"))) {
					// If we have any bold style, use a bold typeface
					weightFlag = "bold";
				} else {
					weightFlag = "normal";
				}
			}
			setTypeface(FlipboardManager.getInstance().getTypeface(weightFlag));
			a.recycle();
		}
		a = context.obtainStyledAttributes(attrs, R.styleable.FLEditText);
		showClearButton = a.getBoolean(R.styleable.FLEditText_showClearButton, false);
		boolean showUnderline = a.getBoolean(R.styleable.FLEditText_showUnderline, false);
		a.recycle();
		// The underline is hidden unless showUnderline is set to true.
		setHideUnderline(!showUnderline);
	}

	private void hideClearIcon() {
		// Compound drawables are ordered left, top, right, bottom; only the right one is cleared.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
	}

	public boolean isValid() {
		// No validators means valid. Otherwise each validator gets the text and its emptiness, and
		// the first failure returns false.
		if (getValidators() == null || getValidators().isEmpty()) {
			return true;
		} else {
			CharSequence text = getText();
			boolean isEmpty = text.length() == 0;
			for (METValidator validator : getValidators()) {
				if (!validator.isValid(text, isEmpty)) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Does nothing unless showClearButton is set; empty text hides the icon, any other text shows
	 * the unpressed one.
	 */
	void updateClearIcon() {
		if (showClearButton) {
			if (getText().toString().equals("")) {
				hideClearIcon();
			} else {
				showClearIcon(false);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (getCompoundDrawables()[2] == null) {
			return false;
		}
		// Hits the icon when x is past the right padding and icon width and y lies in a centred
		// band of icon height plus padding. Example: height 100, icon 48, padding 33 gives a band
		// from 9 to 90.
		if (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth() //Test horizontal dimension
		                && event.getY() > ((getHeight() - clearIcon.getIntrinsicHeight() - iconPadding) / 2)
				//Test vertical upper dimension
		                && event.getY() < ((getHeight() + clearIcon.getIntrinsicHeight() + iconPadding) / 2)) {
			//Test vertical bottom dimension
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A down touch shows the pressed icon; a later move or up inside the area empties
				// the text.
				showClearIcon(true);
			} else {
				setText("");
			}
		}
		// Always returns false, so normal EditText touch handling still runs.
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (keyboardPending && hasWindowFocus) {
			DisplayUtils.showKeyboard(getContext(), this, 1);
			keyboardPending = false;
		}
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		externalFocusListener = listener;
	}

	@Override
	public void setBounds(int unit, int size) {
		// Converts size from the given unit to pixels, e.g. 16 sp at a scale of 2 sets 32 px.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(unit, size, getContext().getResources().getDisplayMetrics()));
	}

	private void showClearIcon(boolean pressed) {
		// Both icons are loaded once and given square bounds the size of the normal icon's height.
		if (clearIcon == null) {
			clearIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_clear, null);
			int height = clearIcon.getIntrinsicHeight();
			clearIcon.setBounds(0, 0, height, height);
			clearIconPressed = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_clear_down, null);
			clearIconPressed.setBounds(0, 0, height, height);
		}
		setCompoundDrawablePadding(iconPadding);
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], pressed ? clearIconPressed : clearIcon,
				getCompoundDrawables()[3]);
	}

}
