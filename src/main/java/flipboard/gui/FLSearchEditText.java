/*
 * A search input with an optional clear button drawn as the right compound drawable, plus the same
 * weight-based font setup as the other text views. The view registers itself as its own touch
 * listener, hit-tests the right edge to show a pressed icon or clear the text, and forwards every
 * touch to a listener stored by setOnTouchListener. showClearIcon and hideClearIcon change only
 * the right drawable slot, and updateClearIconVisibility picks between them from the current text.
 * Releasing the back key notifies a KeyboardCloseListener.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.resources.DrawableIds;
import app.resources.StringIds;
import app.resources.StyleableIds;
import app.util.DisplayUtils;
import flipboard.service.FlipboardManager;

public class FLSearchEditText extends android.support.v7.widget.AppCompatEditText implements TextDisplay, View.OnTouchListener {
    private KeyboardCloseListener keyboardCloseListener;
    private OnTouchListener touchListener;
    private Drawable clearIcon;
    private Drawable clearIconPressed;

    /**
     * 11 dp in pixels, used both as the compound drawable padding and to widen the vertical hit
     * band.
     */
    private final int iconPadding = DisplayUtils.dpToPx(11.0f, getContext());

    private boolean inverted;
    /**
     * When false, updateClearIconVisibility does nothing, so the icon is never shown or hidden by
     * it.
     */
    private boolean showClearButton;

    public interface KeyboardCloseListener {
        void onKeyboardClosed();
    }

    public FLSearchEditText(Context context) {
        super(context, null);
        init(context, null);
    }

    public FLSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FLSearchEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        DisplayUtils.setupPaint(context, getPaint());

        if (attrs != null) {
            readAttributes(context, attrs);
        }


        addTextChangedListener(new SearchTextWatcher(this));
        // super is needed because the overridden setOnTouchListener only stores the listener.
        super.setOnTouchListener(this);
        updateClearIconVisibility();

        // A label is set only when XML gave no IME action id.
        if (getImeActionId() == 0) {
            setImeActionLabel(getResources().getString(StringIds.add_more_search_title), 3);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Load fonts
        String fontStrWeight = "";
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.FLTextView);

        fontStrWeight = a.getString(StyleableIds.FLTextView_fontweight);
        if (fontStrWeight == null) {
            if (attrs != null) {
                String style = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
                if (style != null && (style.equals("0x1") || style.equals("0x3"))) {
                    fontStrWeight = "bold";
                } else {
                    fontStrWeight = "normal";
                }
            }
            else fontStrWeight = "normal";
        }

        if (!isInEditMode()) {
            setTypeface(FlipboardManager.getInstance().getTypefaceByWeight(fontStrWeight));
        }

        // The FLTextView array is recycled before the FLEditText array is obtained.
        a.recycle();

        a = context.obtainStyledAttributes(attrs, StyleableIds.FLEditText);

        // inverted selects the alternate pair of clear drawables.
        inverted = a.getBoolean(StyleableIds.FLEditText_inverted, false);
        showClearButton = a.getBoolean(StyleableIds.FLEditText_showClearButton, false);
        a.recycle();
    }

    @Override
    public void setBounds(int unit, int textSize) {
        // Example: COMPLEX_UNIT_SP with size 16 at scaledDensity 2 gives 32, applied as pixels so
        // no second conversion happens.
        float size = TypedValue.applyDimension(unit, textSize, getContext().getResources().getDisplayMetrics());
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of back notifies, and the event is never consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyboardCloseListener != null) {
                keyboardCloseListener.onKeyboardClosed();
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    public void setKeyBoardCloseListener(KeyboardCloseListener listener) {
        keyboardCloseListener = listener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Stored rather than registered, because this view stays the registered listener and
        // forwards each event to it.
        this.touchListener = l;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;

        // Index 2 is the right drawable in left, top, right, bottom order.
        Drawable drawable = getCompoundDrawables()[2];
        // Example: height 120, icon 48, iconPadding 33 gives a hit band between y 39 / 2 = 19 and
        // y 201 / 2 = 100 by integer division, and x past the right padding minus the icon width.
        if (drawable != null && event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) &&
                event.getY() > (getHeight() - clearIcon.getIntrinsicHeight() - iconPadding) / 2 &&
                event.getY() < (getHeight() + clearIcon.getIntrinsicHeight() + iconPadding) / 2) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showClearIcon(true);
            } else {
                // Any other action inside the zone, including move and up, clears the text.
                setText("");
            }
        }

        // Only the external listener decides whether the event is consumed
        if (touchListener != null) {
            handled = touchListener.onTouch(v, event);
        }

        return handled;
    }

    private void showClearIcon(boolean pressed) {
        // Both drawables are loaded once and share a square size from the normal icon's intrinsic
        // height.
        if (clearIcon == null) {
            clearIcon = ResourcesCompat.getDrawable(getResources(), inverted ? DrawableIds.input_clear : DrawableIds.icon_clear, null);
            int size = clearIcon.getIntrinsicHeight();
            clearIcon.setBounds(0, 0, size, size);

            clearIconPressed = ResourcesCompat.getDrawable(getResources(), inverted ? DrawableIds.input_clear_down : DrawableIds.icon_clear_down, null);
            clearIconPressed.setBounds(0, 0, size, size);
        }

        setCompoundDrawablePadding(iconPadding);

        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], pressed ? clearIconPressed : clearIcon, drawables[3]);
    }

    private void hideClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
    }

    void updateClearIconVisibility() {
        if (showClearButton) {
            // Empty text hides the icon, and any text shows it unpressed.
            if (getText().toString().equals("")) {
                hideClearIcon();
            } else {
                showClearIcon(false);
            }
        }
    }
}
