/*
 * When the pager settles idle, restores the default scroll duration (-1) and touch input, then
 * runs any pending callback once.
 */
package flipboard.gui

import android.support.v4.view.ViewPager

class CarouselPageChangeListener internal constructor(private val pager: HomeCarouselViewPager) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_IDLE -> {
                pager.scrollDuration = -1
                pager.touchEnabled = true
                pager.pendingCallback?.let { callback ->
                    pager.pendingCallback = null
                    callback()
                }

            }
        }
    }
}
