/*
 * Rx action that replays the carousel: it jumps to page 0 without animation, then scrolls to the
 * last page.
 */
package flipboard.gui

import io.reactivex.functions.Action

internal class CarouselRestartRunnable(private val owner: HomeCarouselSection) : Action {

    @Throws(Exception::class)
    override fun run() {
        // Proceeds only while scrolling is locked and section adding is off.
        if (!owner.scrollLocked || owner.sectionAddingEnabled) {
            return
        }
        owner.autoScrolled = true
        owner.viewPager.setCurrentItem(0, false)
        owner.viewPager.scrollToPage(owner.carouselAdapter.lastPosition, 1500, 1000)

    }
}
