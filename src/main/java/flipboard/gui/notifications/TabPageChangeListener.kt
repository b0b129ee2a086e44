package flipboard.gui.notifications

import android.support.v4.view.ViewPager

/** Remembers the notification tab the user turned to in [model], so it is selected again next time. */
internal class TabPageChangeListener(private val model: NotificationSubTabs.TabPagerModel) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        model.selectedTab = position
    }
}
