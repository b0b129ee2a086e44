/*
 * Hosts a single page view inside the flip pager, creating it lazily from a generator and hiding
 * it from drawing, touch and hover while not visible. Child invalidations are recorded in flags
 * and timestamps. Before Android O, invalidateChildInParent sees them and weighs the dirty area.
 * On O and later, onDescendantInvalidated sees them and treats each one as a full redraw. When
 * invalidated was false on entry, the parent pager is notified and the renderer's page at this
 * index is marked for layout. Children always fill the host's bounds.
 */
package flipboard.app.flip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.base.Checker;

public class ChildHostView extends ViewGroup implements Checker {
    /**
     * Display density, used to turn dirty-rectangle pixels into dp.
     */
    final float density;

    @Override
    public boolean check(boolean val) {
        return val;
    }

    public interface ChildGenerator {
        DetailView create();
    }

    public boolean invalidated = true;
    public boolean needsRedraw = true;

    /**
 * Time of the last detected child invalidation
 */
long lastInvalidateTime = 0L;

/**
 * Time of the last child invalidation that required a full redraw
 */
long lastLargeInvalidateTime = 0L;
    public int index;


    private final ChildGenerator childGenerator;

    private boolean visible = true;

    public boolean dirty;

    /**
     * At least one of view and childGenerator must be non-null. A given view is attached at once;
     * otherwise inflatePage creates it later from the generator.
     */
    public ChildHostView(Context context, DetailView view, ChildGenerator childGenerator, int index) {
        super(context);
        this.page = view;
        this.childGenerator = childGenerator;

        if(view == null && childGenerator == null)
            throw new IllegalArgumentException("Both child and childGenerator are null");

        if(view != null)
            addView(page.getView());

        this.index = index;

        setWillNotDraw(false);

        density = getResources().getDisplayMetrics().density;
    }

    /**
     * Draws the page's current page through its own drawPage, so the page must already exist.
     */
    public void drawPage(Canvas canvas) {
        page.drawPage(canvas, page.getCurrentPage());
    }

    public boolean isVisible() {
        return visible;
    }

    public void markDirty() {
        this.dirty = true;
    }

    /**
     * While hidden, hover and touch events are neither dispatched nor consumed.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return visible && super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return visible && super.dispatchTouchEvent(event);
    }

    boolean drawnLast;

    DetailView page;

    @Override
    public void draw(Canvas canvas) {
        // drawnLast records whether the last draw pass actually painted.
        drawnLast = visible;
        if(visible)
            super.draw(canvas);
    }

    public View getChild() {
        return page != null ? page.getView() : null;
    }

    /** The detail view of this page, or null while it is not made yet. */
    public DetailView getPage() {
        return page;
    }

    public float getZ() {
        if(visible)
            return 1;
        else
            return super.getZ();
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return super.invalidateChildInParent(location, dirty);

        // True only if invalidated was false on entry, so the parent notification below runs once
        // per cleared flag.
        boolean wasInvalidated = !invalidated;
        long ts = System.currentTimeMillis();
        lastInvalidateTime = ts;
        invalidated = true;
        // Dirty area in square dp
        float area = ((float)dirty.width() / density) * ((float)dirty.height() / density);
        // At density 2, a 100x100 px rectangle is 50x50 = 2500 square dp, above 1000, so it forces
        // a redraw. A 40x40 px rectangle gives 400 and only updates lastInvalidateTime.
        if(area > 1000) {
            needsRedraw = true;
            lastLargeInvalidateTime = ts;
        }

        FlipPagerView parent = (FlipPagerView) getParent();
        ViewParent ret = super.invalidateChildInParent(location, dirty);

        if(wasInvalidated) {
            parent.onChildInvalidated();
            // Marks the renderer's page for this index as needing layout, if such a page exists.
            Page page = parent.renderer.getPage(index);
            if(page != null)
                page.needsLayout = true;
        }

        return ret;
    }

    @Override
    public boolean isOpaque() {
        // Hidden hosts report non-opaque so the views behind them still get drawn.
        return visible;
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);
        // Pre-O builds are handled in invalidateChildInParent, so here only the super call runs
        // for them.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        boolean wasInvalidated = !invalidated;
        long ts = System.currentTimeMillis();
        lastInvalidateTime = ts;
        // Every invalidation on O and later counts as large, because this callback receives no
        // dirty rectangle to measure.
        lastLargeInvalidateTime = ts;
        invalidated = true;
        needsRedraw = true;

        FlipPagerView parent = (FlipPagerView) getParent();
        if(wasInvalidated) {
            parent.onChildInvalidated();
            Page page = parent.renderer.getPage(index);
            if(page != null)
                page.needsLayout = true;
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return visible && super.onHoverEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = (r - l);
        int height = (b - t);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child fills the host from its top-left corner.
            child.layout(0, 0, width, height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child gets the host's own measure specs unchanged; the host then takes its size
        // from super.onMeasure.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setVisible(boolean visible) {
        // Must run on the main thread; otherwise a RuntimeException is thrown before any state
        // changes.
        if(Thread.currentThread() != Looper.getMainLooper().getThread())
            throw new RuntimeException("Wrong thread, setVisible must be called on the UI thread");

        // Becoming visible inflates the page first, even when already visible; inflatePage does
        // nothing if the page exists.
        if(visible)
            inflatePage();

        // Invalidates only when the flag actually changes.
        if(this.visible != visible) {
            this.visible = visible;
            invalidate();
        }
    }

    /**
     * Creates and attaches the page on the first call and returns true; later calls return false.
     * SnapshotRenderer uses the true result to measure and lay out the new child.
     */
    public boolean inflatePage() {
        if(page == null) {
            page = childGenerator.create();
            addView(page.getView());
            return true;
        }
        return false;
    }
}
