/*
 * When run, moves the carousel pager to the fixed page it was given.
 */
package flipboard.gui

class SetCurrentItemRunnable(private val pager: HomeCarouselViewPager, private val position: Int) : Runnable {
    override fun run() {
        pager.currentItem = position
    }
}
