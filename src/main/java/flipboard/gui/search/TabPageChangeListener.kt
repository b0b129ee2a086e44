package flipboard.gui.search

import android.support.v4.view.ViewPager
import java.util.Locale

class TabPageChangeListener(private val activity: SearchView2) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        activity.adapter.getCategoryAt(position)?.let {
            when (it) {
                "social" -> activity.performSearch(position)
                "profile", "magazine", "topic" -> activity.loadMoreItems(position)
                "story" -> activity.loadSectionResults(position)
                else -> {
                }
            }
        }
        // And also capture analytic events for viewing the tab
        SearchTracker.tracker.track(activity.queryTextOf, activity.query, "tap_${activity.adapter.getPageTitle(position).toString().lowercase(Locale.getDefault())}")
    }
}
