/*
 * Recomputes the wrapper's visible views, passing true, after each global layout pass.
 */
package flipboard.gui

import android.view.ViewTreeObserver

internal class GlobalLayoutListener(private val owner: ActivePageRecyclerViewWrapper) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        owner.updateVisibleViews(true)
    }
}
