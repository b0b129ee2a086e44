/*
 * Advances the pager one page with animation, stores that index in currentPage, then reposts
 * itself every 5000 ms until removed.
 */
package flipboard.gui.section.item

class AutoScrollRunnable internal constructor(private val pager: InfiniteViewPager) : Runnable {
    override fun run() {
        var pageCount = pager.currentPage
        pager.currentPage = ++pageCount
        pager.setCurrentItem(pageCount, true)
        pager.postDelayed(this, 5000)
    }
}
