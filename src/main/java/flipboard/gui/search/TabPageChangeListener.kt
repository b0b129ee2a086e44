/*
 * Reacts to the user selecting a search tab. It looks up the tab's category and runs the matching
 * search or story refresh. It then records a tap event named after the tab's title in lowercase.
 */
package flipboard.gui.search

import android.support.v4.view.ViewPager
import java.util.Locale

class TabPageChangeListener(private val activity: SearchView2) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Position 0 and any other position without a category only record the event.
        activity.getAdapter().getCategoryAt(position)?.let {
            when (it) {
                "social" -> activity.performSearch(position)
                "profile", "magazine", "topic" -> activity.performSearchFor(position)
                "story" -> activity.refreshStoryTab(position)
                else -> {
                }
            }
        }
        // And also capture analytic events for viewing the tab
        SearchTracker.tracker.track(activity.queryTextOf, activity.getQuery(), "tap_${activity.getAdapter().getPageTitle(position).toString().lowercase(Locale.getDefault())}")
    }
}
