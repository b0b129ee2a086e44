package flipboard.app.flip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The detail pager: holds detail views (each in a {@link ChildHostView}), shows the current one and flips to the
 * next or previous page, first through the pages of a multi-page detail view, then to the next view. Flips start
 * by a drag along the flip axis or by {@link #flip}; each flip is told on {@link AppEvents} (started, will complete,
 * idle). The page-curl {@link #renderer} holds a page for every view; here the flip is a plain page switch.
 */
public class FlipPagerView extends ViewGroup {
    private static final AtomicInteger nextPagerId = new AtomicInteger(1);

    public final PageFlipRenderer renderer;
    /** The id the flip events of this pager carry. */
    public final int pagerId = nextPagerId.getAndIncrement();

    private final List<ChildHostView> hosts = new ArrayList<>();
    private final boolean vertical;
    private final int touchSlop;
    private final FlipListener flipListener;
    private int currentViewIndex;
    private int runningFlips;
    /** Whether flipping back past the first page refreshes (the pagers that offer it read this). */
    protected boolean shouldHaveFlipToRefresh = true;
    private float downX;
    private float downY;
    private boolean dragging;

    public FlipPagerView(Context context) {
        super(context);
        vertical = context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flipListener = new FlipListener(new GLSurfaceView(context));
        BitmapDrawable bookEnd = new BitmapDrawable(getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        renderer = new PageFlipRenderer(flipListener, context, !vertical, bookEnd, bookEnd);
        renderer.setStartPage(new StartBookEnd(flipListener, renderer));
        renderer.setEndPage(new EndBookEnd(flipListener, renderer));
    }

    /** Adds a page at the end: the given detail view, or one the generator makes when the page is first shown. */
    public ChildHostView addPage(DetailView view, ChildHostView.ChildGenerator generator) {
        int index = hosts.size();
        ChildHostView host = new ChildHostView(getContext(), view, generator, index);
        hosts.add(host);
        renderer.addPage(new Page(flipListener, renderer), index);
        addView(host);
        updateVisibility();
        return host;
    }

    public int getCurrentViewIndex() {
        return currentViewIndex;
    }

    public int getNumberOfPages() {
        return hosts.size();
    }

    /** The view shown by the page at the given index. */
    public View getViewAt(int index) {
        return hosts.get(index).getChild();
    }

    public ChildHostView getCurrentView() {
        return currentViewIndex < hosts.size() ? hosts.get(currentViewIndex) : null;
    }

    public int getRunningFlips() {
        return runningFlips;
    }

    public void setShouldHaveFlipToRefresh(boolean shouldHaveFlipToRefresh) {
        this.shouldHaveFlipToRefresh = shouldHaveFlipToRefresh;
    }

    /** A page's content changed: it is drawn again. */
    public void onChildInvalidated() {
        invalidate();
    }

    /**
     * Flips one page in the given direction: to the next/previous page of the current detail view when it has
     * one, else to the next/previous view. Returns false when there is no page that way.
     */
    public boolean flip(PageFlip.Direction direction) {
        ChildHostView host = getCurrentView();
        if (host == null) {
            return false;
        }
        int step = direction == PageFlip.Direction.NEXT ? 1 : -1;
        DetailView detailView = host.page;
        boolean inner = detailView != null && detailView.getCurrentPage() + step >= 0
                && detailView.getCurrentPage() + step < detailView.getPageCount();
        int target = currentViewIndex + step;
        if (!inner && (target < 0 || target >= hosts.size())) {
            return false;
        }
        runningFlips++;
        flipListener.onFlip(direction);
        if (inner) {
            detailView.setCurrentPage(detailView.getCurrentPage() + step);
        } else {
            currentViewIndex = target;
            ChildHostView next = hosts.get(target);
            next.inflatePage();
            if (next.page != null && direction == PageFlip.Direction.PREVIOUS && next.page.getPageCount() > 1) {
                next.page.setCurrentPage(next.page.getPageCount() - 1);
            }
            updateVisibility();
        }
        flipListener.onFlipResult(true);
        flipListener.releaseDirection(direction);
        return true;
    }

    private void updateVisibility() {
        for (int i = 0; i < hosts.size(); i++) {
            ChildHostView host = hosts.get(i);
            boolean visible = i == currentViewIndex;
            host.setVisible(visible);
            host.setVisibility(visible ? VISIBLE : INVISIBLE);
            if (visible && host.page != null) {
                host.page.setNextViewIndex(i + 1);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float along = vertical ? ev.getY() - downY : ev.getX() - downX;
                float across = vertical ? ev.getX() - downX : ev.getY() - downY;
                if (Math.abs(along) > touchSlop && Math.abs(along) > Math.abs(across)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float along = vertical ? ev.getY() - downY : ev.getX() - downX;
                int size = vertical ? getHeight() : getWidth();
                dragging = false;
                if (Math.abs(along) > Math.max(touchSlop, size / 5f)) {
                    flip(along < 0 ? PageFlip.Direction.NEXT : PageFlip.Direction.PREVIOUS);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
        if (changed) {
            renderer.markSizeChanged();
        }
    }

    /** Tells the flips of this pager on {@link AppEvents}. */
    private class FlipListener extends ActivityLifecycleListener {
        FlipListener(GLSurfaceView surface) {
            super(surface);
        }

        @Override
        public void onFlip(PageFlip.Direction direction) {
            AppEvents.post(new AppEvents.FlipEvent(AppEvents.FlipEventType.FLIP_STARTED, pagerId, getCurrentView(), direction));
            AppEvents.flush();
        }

        @Override
        public void onFlipResult(boolean flipped) {
            if (flipped) {
                AppEvents.post(new AppEvents.FlipEvent(AppEvents.FlipEventType.FLIP_WILL_COMPLETE, pagerId, getCurrentView(), null));
                AppEvents.flush();
            }
        }

        @Override
        public void releaseDirection(PageFlip.Direction direction) {
            runningFlips = Math.max(0, runningFlips - 1);
            if (runningFlips == 0) {
                AppEvents.post(new AppEvents.FlipEvent(AppEvents.FlipEventType.FLIPS_IDLE, pagerId, getCurrentView(), direction));
                AppEvents.flush();
            }
        }

        @Override
        public void releasePage(Page page) {
            page.releaseBitmap();
        }
    }
}
