/*
 * Keeps the loop seamless: only when a scroll settles does it map a padded edge page to its real
 * twin, then stores the result in currentPage for the next auto step.
 */
package flipboard.gui.section.item

import android.support.v4.view.ViewPager

class LoopPageChangeListener internal constructor(private val pager: InfiniteViewPager) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) { //在静止时根据前索引判断是否轮播
            // Real section count. With 3 sections pageCount is 5, so item 0 (the copy of the last)
            // jumps to 3 and item 4 (the copy of the first) jumps to 1, with no animation.
            val pageCount = pager.pageCount - 2
            var curPage: Int
            if (pager.currentItem == 0) {
                curPage = pageCount
                pager.setCurrentItem(curPage, false)
            } else if (pager.currentItem > pageCount) {
                curPage = 1
                pager.setCurrentItem(curPage, false)
            } else {
                curPage = pager.currentItem
            }
            pager.currentPage = curPage
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {

    }
}
