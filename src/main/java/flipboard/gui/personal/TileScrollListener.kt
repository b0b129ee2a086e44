/*
 * Refreshes the visible sections when scrolling stops or layout settles, hides the keyboard when a
 * scroll starts from idle, and slides the filter bar with the scroll.
 */
package flipboard.gui.personal

import android.support.v7.widget.RecyclerView

import app.util.DisplayUtils

internal class TileScrollListener(private val fragment: TocView) : RecyclerView.OnScrollListener() {
    /**
     * Last seen state, used to detect the idle-to-moving transition.
     */
    private var scrollState: Int = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.refreshVisibleSections(false)
        }
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_IDLE) {
            DisplayUtils.hideKeyboard(fragment.activity)
        }
        scrollState = newState
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dx == 0 && dy == 0) {
            // Notify that layout is complete or has been changed
            fragment.refreshVisibleSections(false)
        }
        // Clamped to between minus the bar height and 0, e.g. a height of 120, an offset of -100
        // and dy of 50 give -150, clamped to -120 so the bar is fully hidden.
        fragment.scrollOffset = (fragment.scrollOffset - dy).coerceIn(
                -fragment.filterBarHeightOf().toFloat(),
                0F)
        fragment.filterBarContainer.translationY = fragment.scrollOffset
    }
}
