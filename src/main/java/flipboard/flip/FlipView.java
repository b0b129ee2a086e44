package flipboard.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import app.base.Checker;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Shows the pages of a {@link FlipAdapter} one at a time and flips to the next or previous page, by a drag along
 * its {@link Orientation} or by {@link #flipTo}. Pages within the offscreen limit of the current one are kept
 * instantiated. A header page (before the first) and a footer page (after the last) show when the user flips
 * past the ends; their action runs when the user lets go there. Flip listeners hear of every page change
 * (position, from the user), state listeners of every {@link State} change.
 */
public class FlipView extends FrameLayout {

    public enum State {
        IDLE, DRAGGING, FLIPPING
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private FlipAdapter adapter;
    private final SparseArray<Object> items = new SparseArray<>();
    private final List<Function2<? super Integer, ? super Boolean, Unit>> flipListeners = new ArrayList<>();
    private final List<Function1<? super State, Unit>> stateListeners = new ArrayList<>();
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // the pages changed: a built page moves to its new position, or is taken away when it is no longer a page
            SparseArray<Object> kept = new SparseArray<>();
            for (int i = 0; i < items.size(); i++) {
                int position = adapter.getItemPosition(items.valueAt(i));
                if (position < 0) {
                    adapter.destroyItem(FlipView.this, items.keyAt(i), items.valueAt(i));
                } else {
                    kept.put(position, items.valueAt(i));
                }
            }
            items.clear();
            for (int i = 0; i < kept.size(); i++) {
                items.put(kept.keyAt(i), kept.valueAt(i));
            }
            populate();
        }
    };
    private final int touchSlop;
    private int currentPageIndex;

    /** The page the user sees now, told so by [Checker#check]. */
    private View activePage;
    private int offscreenPageLimit = 1;
    private Orientation orientation = Orientation.VERTICAL;
    private State state = State.IDLE;
    private View headerPage;
    private Function0<Unit> headerAction;
    private View footerPage;
    private Function0<Unit> footerAction;
    private float downX;
    private float downY;

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(FlipAdapter adapter) {
        if (this.adapter != null) {
            for (int i = items.size(); --i >= 0; ) {
                this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
            }
            items.clear();
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        populate();
    }

    public FlipAdapter getAdapter() {
        return adapter;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int index) {
        setCurrentPage(index, false);
    }

    public void setCurrentPage(int index, boolean animate) {
        flipTo(index, animate);
    }

    /** Flips to the page at the given index (not by the user). */
    public void flipTo(int index, boolean animate) {
        flipTo(index, false, animate);
    }

    private boolean flipTo(int index, boolean fromUser, boolean animate) {
        int count = adapter != null ? adapter.getCount() : 0;
        if (index < 0 || (adapter != null && index >= count) || index == currentPageIndex) {
            return false;
        }
        setState(State.FLIPPING);
        currentPageIndex = index;
        populate();
        for (Function2<? super Integer, ? super Boolean, Unit> listener : new ArrayList<>(flipListeners)) {
            listener.invoke(index, fromUser);
        }
        setState(State.IDLE);
        return true;
    }

    /** Hears of every page change: the new position and whether the user flipped. */
    public void addFlipListener(Function2<? super Integer, ? super Boolean, Unit> listener) {
        flipListeners.add(listener);
    }

    public void removeFlipListener(Function2<? super Integer, ? super Boolean, Unit> listener) {
        flipListeners.remove(listener);
    }

    /** Hears of every state change. */
    public void addFlipListener(Function1<? super State, Unit> listener) {
        stateListeners.add(listener);
    }

    public void addOnFlipListener(Function1<? super State, Unit> listener) {
        addFlipListener(listener);
    }

    public void removeFlipListener(Function1<? super State, Unit> listener) {
        stateListeners.remove(listener);
    }

    /** The page shown when the user flips back past the first page; the action runs when the user lets go there. */
    public void setHeaderPage(View page, Function0<Unit> action) {
        headerPage = replaceEndPage(headerPage, page);
        headerAction = action;
    }

    public void addPageAtStart(View page, Function0<Unit> action) {
        setHeaderPage(page, action);
    }

    /** The page shown when the user flips on past the last page; the action runs when the user lets go there. */
    public void setFooterPage(View page, Function0<Unit> action) {
        footerPage = replaceEndPage(footerPage, page);
        footerAction = action;
    }

    public void addPage(View page, Function0<Unit> action) {
        setFooterPage(page, action);
    }

    private View replaceEndPage(View old, View page) {
        if (old != null) {
            removeView(old);
        }
        if (page != null) {
            page.setVisibility(GONE);
            addView(page);
        }
        return page;
    }

    private void setState(State state) {
        if (this.state != state) {
            this.state = state;
            for (Function1<? super State, Unit> listener : new ArrayList<>(stateListeners)) {
                listener.invoke(state);
            }
        }
    }

    /** Instantiates the pages within the offscreen limit of the current one, drops the others, shows the current. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count > 0 && currentPageIndex >= count) {
            currentPageIndex = count - 1;
        }
        int first = Math.max(0, currentPageIndex - offscreenPageLimit);
        int last = Math.min(count - 1, currentPageIndex + offscreenPageLimit);
        for (int i = items.size(); --i >= 0; ) {
            int position = items.keyAt(i);
            if (position < first || position > last) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        Object current = items.get(currentPageIndex);
        View shown = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerPage && child != footerPage) {
                boolean isCurrent = current != null && adapter.isViewFromObject(child, current);
                child.setVisibility(isCurrent ? VISIBLE : INVISIBLE);
                if (isCurrent) shown = child;
            }
        }
        // the page left is told it is no longer seen, the page shown that it is
        if (shown != activePage) {
            if (activePage instanceof Checker) ((Checker) activePage).check(false);
            activePage = shown;
            if (shown instanceof Checker) ((Checker) shown).check(true);
        }
    }

    /** A vertical flip view scrolls up while a page lies before the current one (so a pull-to-refresh parent lets it flip back). */
    @Override
    public boolean canScrollVertically(int direction) {
        int count = adapter != null ? adapter.getCount() : 0;
        return orientation == Orientation.VERTICAL && (direction < 0 ? currentPageIndex > 0 : currentPageIndex < count - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float along = orientation == Orientation.VERTICAL ? ev.getY() - downY : ev.getX() - downX;
                float across = orientation == Orientation.VERTICAL ? ev.getX() - downX : ev.getY() - downY;
                if (Math.abs(along) > touchSlop && Math.abs(along) > Math.abs(across)) {
                    setState(State.DRAGGING);
                }
                break;
            default:
                break;
        }
        return state == State.DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float along = orientation == Orientation.VERTICAL ? ev.getY() - downY : ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(along) > touchSlop) {
                    setState(State.DRAGGING);
                }
                int count = adapter != null ? adapter.getCount() : 0;
                showEndPage(headerPage, along > 0 && currentPageIndex == 0);
                showEndPage(footerPage, along < 0 && currentPageIndex >= count - 1);
                return true;
            case MotionEvent.ACTION_UP:
                release(along);
                return true;
            case MotionEvent.ACTION_CANCEL:
                release(0);
                return true;
            default:
                return true;
        }
    }

    private void showEndPage(View page, boolean show) {
        if (page != null) {
            page.setVisibility(show ? VISIBLE : GONE);
            if (show) {
                page.bringToFront();
            }
        }
    }

    /** The user let go after dragging the given distance along the flip axis (negative: towards the next page). */
    private void release(float along) {
        showEndPage(headerPage, false);
        showEndPage(footerPage, false);
        int size = orientation == Orientation.VERTICAL ? getHeight() : getWidth();
        boolean flipped = false;
        if (Math.abs(along) > Math.max(touchSlop, size / 5f)) {
            int count = adapter != null ? adapter.getCount() : 0;
            int target = along < 0 ? currentPageIndex + 1 : currentPageIndex - 1;
            if (target < 0) {
                if (headerAction != null) {
                    headerAction.invoke();
                }
            } else if (target >= count) {
                if (footerAction != null) {
                    footerAction.invoke();
                }
            } else {
                flipped = flipTo(target, true, true);
            }
        }
        if (!flipped) {
            setState(State.IDLE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        SavedState saved = new SavedState(super.onSaveInstanceState());
        saved.currentPageIndex = currentPageIndex;
        return saved;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        setCurrentPageIndex(saved.currentPageIndex);
    }

    static class SavedState extends BaseSavedState {
        int currentPageIndex;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            currentPageIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPageIndex);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
