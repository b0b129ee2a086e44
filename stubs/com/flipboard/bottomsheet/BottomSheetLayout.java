// Stand-in for Flipboard's bottomsheet library (com.flipboard:bottomsheet-core 1.5.x, never taken from a registry): a FrameLayout
// whose first child is the content; showWithSheetView adds a sheet at the bottom (peeked, then expanded),
// dims the content, moves the sheet through its states, and tells the state and dismiss listeners.
// The sheet moves at once (no drag or animation); a tap on the dimmed content dismisses it.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetLayout extends FrameLayout {

    public enum State {
        HIDDEN, PREPARING, PEEKED, EXPANDED
    }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final List<OnSheetStateChangeListener> stateListeners = new ArrayList<>();
    private final List<OnSheetDismissedListener> dismissedListeners = new ArrayList<>();
    private OnSheetDismissedListener sheetOwnDismissedListener;
    private ViewTransformer defaultViewTransformer = new DefaultViewTransformer();
    private ViewTransformer viewTransformer;
    private View sheetView;
    private View dimView;
    private State state = State.HIDDEN;
    private float sheetTranslation;
    private float peekSheetTranslation = -1;

    private static final class DefaultViewTransformer extends BaseViewTransformer {
        @Override
        public void transformView(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view) {
        }
    }

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The content: the first child that is neither the dim layer nor the sheet. */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != sheetView && child != dimView) {
                return child;
            }
        }
        return null;
    }

    public View getSheetView() {
        return sheetView;
    }

    public State getState() {
        return state;
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public void showWithSheetView(View sheetView) {
        showWithSheetView(sheetView, null);
    }

    public void showWithSheetView(View sheetView, ViewTransformer viewTransformer) {
        showWithSheetView(sheetView, viewTransformer, null);
    }

    public void showWithSheetView(View sheetView, ViewTransformer viewTransformer, OnSheetDismissedListener onSheetDismissedListener) {
        // Unlike the library, which animates a sheet that is still showing away and adds the new
        // one only after it has gone, this stub dismisses it within this call, so its dismiss
        // listeners run before the new sheet is added.
        if (state != State.HIDDEN) {
            dismissSheet();
        }
        this.viewTransformer = viewTransformer;
        this.sheetOwnDismissedListener = onSheetDismissedListener;
        ViewGroup.LayoutParams params = sheetView.getLayoutParams();
        LayoutParams layoutParams = new LayoutParams(
                params != null ? params.width : LayoutParams.MATCH_PARENT,
                params != null ? params.height : LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        if (dimView == null) {
            dimView = new View(getContext());
            dimView.setBackgroundColor(Color.BLACK);
        }
        dimView.setAlpha(0f);
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.sheetView = sheetView;
        addView(sheetView, layoutParams);
        setState(State.PREPARING);
        if (getHeight() > 0) {
            peekSheet();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (state == State.PREPARING) {
            peekSheet();
        } else if (state == State.EXPANDED) {
            setSheetTranslation(getMaxSheetTranslation());
        } else if (state == State.PEEKED) {
            setSheetTranslation(getPeekSheetTranslation());
        }
    }

    public void peekSheet() {
        if (sheetView == null) {
            return;
        }
        setSheetTranslation(getPeekSheetTranslation());
        setState(State.PEEKED);
    }

    public void expandSheet() {
        if (sheetView == null) {
            return;
        }
        setSheetTranslation(getMaxSheetTranslation());
        setState(State.EXPANDED);
    }

    /**
     * The library removes the sheet and calls the dismiss listeners when its slide-out animation
     * ends; here both happen before this call returns.
     */
    public void dismissSheet() {
        if (state == State.HIDDEN || sheetView == null) {
            return;
        }
        setSheetTranslation(0f);
        View dismissed = sheetView;
        removeView(dismissed);
        removeView(dimView);
        sheetView = null;
        viewTransformer = null;
        setState(State.HIDDEN);
        OnSheetDismissedListener own = sheetOwnDismissedListener;
        sheetOwnDismissedListener = null;
        if (own != null) {
            own.onDismissed(this);
        }
        for (OnSheetDismissedListener listener : new ArrayList<>(dismissedListeners)) {
            listener.onDismissed(this);
        }
    }

    public void setPeekSheetTranslation(float peekSheetTranslation) {
        this.peekSheetTranslation = peekSheetTranslation;
        if (state == State.PEEKED) {
            setSheetTranslation(getPeekSheetTranslation());
        }
    }

    /** The set peek translation; unset or 0, the sheet peeks at its height (a third of the layout when it fills it). */
    public float getPeekSheetTranslation() {
        if (peekSheetTranslation > 0) {
            return peekSheetTranslation;
        }
        float sheetHeight = sheetView != null ? sheetView.getHeight() : 0f;
        return sheetHeight >= getHeight() ? getHeight() / 3f : sheetHeight;
    }

    public float getMaxSheetTranslation() {
        float sheetHeight = sheetView != null ? sheetView.getHeight() : 0f;
        return Math.min(sheetHeight, getHeight() - getPaddingTop());
    }

    public void setDefaultViewTransformer(ViewTransformer defaultViewTransformer) {
        this.defaultViewTransformer = defaultViewTransformer;
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateListeners.add(listener);
    }

    public void removeOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateListeners.remove(listener);
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissedListeners.add(listener);
    }

    public void removeOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissedListeners.remove(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (sheetView != null && state != State.HIDDEN && state != State.PREPARING
                && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && event.getY() < sheetView.getTop() + sheetView.getTranslationY()) {
            dismissSheet();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void setSheetTranslation(float translation) {
        sheetTranslation = translation;
        if (sheetView == null) {
            return;
        }
        sheetView.setTranslationY(Math.max(0f, sheetView.getHeight() - translation));
        ViewTransformer transformer = viewTransformer != null ? viewTransformer : defaultViewTransformer;
        View contentView = getContentView();
        if (transformer != null && contentView != null) {
            float max = getMaxSheetTranslation();
            float peek = getPeekSheetTranslation();
            transformer.transformView(translation, max, peek, this, contentView);
            if (dimView != null) {
                dimView.setAlpha(transformer.getDimAlpha(translation, max, peek, this, contentView));
            }
        }
    }

    private void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        for (OnSheetStateChangeListener listener : new ArrayList<>(stateListeners)) {
            listener.onSheetStateChanged(state);
        }
    }
}
