/*
 * Recomputes the wrapper's visible views, passing true, on scrolls with vertical movement. Scrolls
 * whose dy is zero are ignored.
 */
package flipboard.gui

import android.support.v7.widget.RecyclerView

class RecyclerScrollListener(private val owner: ActivePageRecyclerViewWrapper) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy != 0) {
            owner.updateVisibleViews(true)
        }
    }

}
