package flipboard.gui.board

import android.support.v4.view.ViewPager

/**
 * Handles changes in page change state (e.g. when the scroll position changes). As the page scrolls, the title
 * positions are also adjusted according to the page position and scroll offset.
 */
class SlidingPageChangeListener(private val layout: SlidingTitleLayout) : ViewPager.OnPageChangeListener {

    private var scrollState = 0

    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Ignore positions that have no title.
        val childCount = layout.container.childCount
        if (childCount == 0 || position < 0 ||  position >= childCount) return

        // Adjust the title reference points and the fragments on the view pager.
        layout.updateIndicator(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
        // Only follow a selection while the pager is idle.
        if (scrollState == 0) {
            layout.updateIndicator(position, 0f)
        }
    }
}
