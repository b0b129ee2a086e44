package flipboard.gui

import android.support.v7.widget.RecyclerView

/**
 * Keeps the floater of a [FloaterCoordinator] at the place of its spacer item while the list scrolls.
 */
class FloaterScrollListener(private val owner: FloaterCoordinator) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        owner.draggedView?.let { owner.fallbackOffset = it.top }
        owner.refreshFloater()
    }
}
