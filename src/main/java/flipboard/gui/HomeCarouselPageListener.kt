package flipboard.gui

import android.support.v4.view.ViewPager
import flipboard.gui.board.HomeCarouselActivity

/**
 * Keeps the home view model on the page the carousel shows, tells the page left and the page selected whether they are
 * shown (as the carousel's entering and leaving tell its current page), and ends an automatic scroll once it settles.
 */
internal class HomeCarouselPageListener(
    private val owner: HomeCarouselSection,
    private val viewModel: HomeCarouselActivity.HomeViewModel
) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        if (owner.viewPager.isShown) {
            owner.carouselAdapter.getPageAt(viewModel.selectedTab)?.setProgressVisible(false, false)
            owner.carouselAdapter.getPageAt(position)?.setProgressVisible(true, false)
        }
        viewModel.selectedTab = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            owner.autoScrolled = false
        }
    }
}
