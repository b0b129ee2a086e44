/*
 * Forwards RecyclerView adapter data changes to the owning wrapper so it recomputes which views
 * are visible, always passing false to updateVisibleViews.
 */
package flipboard.gui

import android.support.v7.widget.RecyclerView

class AdapterChangeObserver(private val owner: ActivePageRecyclerViewWrapper) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        owner.updateVisibleViews(false)
    }

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        // Range changes starting at or beyond visibleRange().second are skipped, while a full
        // onChanged always triggers a refresh.
        if (positionStart < owner.visibleRange().second) {
            owner.updateVisibleViews(false)
        }
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        if (positionStart < owner.visibleRange().second) {
            owner.updateVisibleViews(false)
        }
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        if (positionStart < owner.visibleRange().second) {
            owner.updateVisibleViews(false)
        }
    }

}
