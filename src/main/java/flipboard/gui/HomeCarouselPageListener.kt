package flipboard.gui

import android.support.v4.view.ViewPager
import flipboard.gui.board.HomeCarouselActivity

/** Keeps the home view model on the page the carousel shows, and ends an automatic scroll once it settles. */
internal class HomeCarouselPageListener(
    private val owner: HomeCarouselSection,
    private val viewModel: HomeCarouselActivity.HomeViewModel
) : ViewPager.SimpleOnPageChangeListener() {

    override fun onPageSelected(position: Int) {
        viewModel.selectedTab = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            owner.autoScrolled = false
        }
    }
}
