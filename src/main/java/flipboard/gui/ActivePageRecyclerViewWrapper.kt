/*
 * Wraps a RecyclerView in a pull-to-refresh layout and tracks which rows are on screen while the
 * page is active. It enables each row showing at least one percent of its height and disables the
 * rest, keeping the enabled holders in a set. A FloaterCoordinator in the same frame receives
 * every touch and decides whether it goes to a floating view or to the list. init() must run after
 * the RecyclerView has its layout manager and adapter, and it attaches adapter, layout, scroll and
 * child-attach listeners built with this wrapper. setActive(), also reached through check(),
 * drives both the row enabling and the floater's enabled state.
 */
package flipboard.gui

import android.content.Context
import android.graphics.Rect
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.widget.FrameLayout
import app.resources.ViewIds
import app.base.AppConfig
import flipboard.flip.setEnabledRecursive
import flipboard.util.FlipUtils

class ActivePageRecyclerViewWrapper : FrameLayout, AppConfig {

    val swipeRefreshLayout: SwipeRefreshLayout
    val recyclerView: RecyclerView
    /**
     * Built on first access by LinearLayoutManagerGetter rather than during construction, when the
     * new RecyclerView has no layout manager yet.
     */
    private val layoutManagerLazy = lazy(LinearLayoutManagerGetter(this))
    private val layoutManager: LinearLayoutManager by layoutManagerLazy
    /**
     * Holders whose item views are currently enabled; the set keeps enable and disable calls from
     * repeating for the same holder.
     */
    private val visibleViewHolders = mutableSetOf<RecyclerView.ViewHolder>()
    val floatingViewCoordinator: FloaterCoordinator
    private var isActive = false

    constructor(context: Context) : super(context) {
        // Added first so it is child 0, which FloaterCoordinator captures as the view that
        // receives list touches.
        swipeRefreshLayout = SwipeRefreshLayout(context).also { addView(it) }
        recyclerView = RecyclerView(context)
                .also { view ->
                    view.id = ViewIds.activepage_wrapper_recyclerview_id
                    swipeRefreshLayout.addView(view)
                }

        // Must come after the views are added, because the coordinator reads the frame's first
        // child when it is constructed.
        floatingViewCoordinator = FloaterCoordinator(this, recyclerView)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch goes through the coordinator, which dispatches it to the list and possibly
        // the floater itself; FrameLayout's own dispatch is not used.
        return floatingViewCoordinator.handleTouchEvent(ev)
    }

    internal fun visibleRange(): Pair<Int, Int> {
        // Either index is -1 (RecyclerView.NO_POSITION) when no item is visible;
        // updateVisibleViews checks for that.
        val firstVisibleIndex = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleIndex = layoutManager.findLastVisibleItemPosition()
        return firstVisibleIndex to lastVisibleIndex
    }

    private fun notifyViewVisible(holder: RecyclerView.ViewHolder) {
        FlipUtils.checkUiThread("ActivePageRecyclerViewWrapper:notifyViewVisible")
        if (!visibleViewHolders.contains(holder)) {
            holder.itemView.setEnabledRecursive(true)
            visibleViewHolders.add(holder)
        }
    }

    internal fun notifyViewInvisible(holder: RecyclerView.ViewHolder) {
        FlipUtils.checkUiThread("ActivePageRecyclerViewWrapper:notifyViewInvisible")
        if (visibleViewHolders.contains(holder)) {
            holder.itemView.setEnabledRecursive(false)
            visibleViewHolders.remove(holder)
        }
    }

    fun init() {
        // Throws unless both the layout manager and adapter are set, since the adapter observer
        // below is registered on the adapter.
        if (recyclerView.layoutManager == null || recyclerView.adapter == null) {
            throw IllegalStateException("Calling init() before setting RecyclerView's Layout Manager and Adapter")
        }
        with(recyclerView) {
            adapter?.registerAdapterDataObserver(AdapterChangeObserver(this@ActivePageRecyclerViewWrapper))

            viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this@ActivePageRecyclerViewWrapper))

            addOnScrollListener(RecyclerScrollListener(this@ActivePageRecyclerViewWrapper))

            addOnChildAttachStateChangeListener(ListAttachListener(this@ActivePageRecyclerViewWrapper))
        }
    }

    /**
     * With addView false every laid-out row in the visible range is disabled; with true, rows are
     * enabled or disabled by how much of them shows, but only while the page is active.
     */
    internal fun updateVisibleViews(addView: Boolean) {
        val (start, end) = visibleRange()
        // Unknown or empty range: nothing to update.
        if (start == -1 || end == -1 || start > end) {
            return
        }
        (start..end).forEach { pos ->
            layoutManager.findViewByPosition(pos)?.let { view ->
                val viewHolder = recyclerView.getChildViewHolder(view)
                if (addView) {
                    when (isActive) {
                        true -> {
                            val rect = Rect()
                            // Fills rect with the part of the view not clipped by its parents, in
                            // the view's own coordinates.
                            view.getLocalVisibleRect(rect)
                            val isTopClipped = rect.top > 0 && rect.top < view.height
                            val isBottomClipped = rect.bottom in 1..(view.height - 1)
                            val isFullHeight = rect.top == 0 && rect.bottom == view.height
                            // Percentage of the view's height that is currently visible
                            val visibleProportion = when {
                                isTopClipped || isBottomClipped -> {
                                    (rect.height() * 100) / view.height
                                }
                                isFullHeight -> 100
                                else -> 0
                            }
                            if (visibleProportion > 0) {
                                notifyViewVisible(viewHolder)
                            }
                            else {
                                notifyViewInvisible(viewHolder)
                            }
                        }
                        // Inactive page: skips only this row, and forEach moves on to the next
                        // position.
                        false -> return@let
                    }

                } else {
                    notifyViewInvisible(viewHolder)
                }
            }
        }
    }

    override fun check(active: Boolean): Boolean = setActive(active)

    override fun setActive(active: Boolean): Boolean {
        // Stored first because updateVisibleViews reads isActive.
        isActive = active
        updateVisibleViews(active)
        floatingViewCoordinator.setFloaterVisible(active)
        // Returns the requested state unchanged.
        return active
    }
}
