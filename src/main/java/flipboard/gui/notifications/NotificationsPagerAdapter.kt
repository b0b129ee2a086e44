/*
 * Supplies a two-page ViewPager: position 0 is the recent-notifications view and position 1 the
 * shared-with-you page, both built once in the constructor and re-attached when the pager asks for
 * them. setPrimaryItem records the visible position, and together with setActive it drives
 * updateSelectedPage, which fires each page's enter hook once per change while the adapter is
 * active. The remaining methods forward refresh state, scrolling and item lists to the two pages.
 */
package flipboard.gui.notifications

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import app.resources.StringIds
import flipboard.activities.FlipboardActivity
import flipboard.gui.tabs.TabbedPage

internal class NotificationsPagerAdapter(
        private val activity: FlipboardActivity,
        onRefresh: () -> Unit
) : PagerAdapter(), TabbedPage {
    private val recentPage = NotificationsView(activity,
            null, onRefresh)
    private val sharedWithYouPage = SharedWithYouPage(activity,
            null, onRefresh)
    private var active = false

    /**
     * Both start at -1, meaning no page; until setPrimaryItem runs, updateSelectedPage and
     * scrollToTop match no branch.
     */
    private var primaryPosition = -1
    private var lastPosition = -1

    override fun getCount(): Int {
        return 2
    }

    /**
     * instantiateItem returns the page view itself as the key, so identity comparison is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        when (position) {
            0 -> container.removeView(recentPage.view)
            1 -> container.removeView(sharedWithYouPage.getView())
        }
    }

    override fun getTabIconRes(position: Int): Int {
        return 0
    }

    override fun getSelectedTabIconRes(position: Int): Int {
        return 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        val titleRes: Int
        when (position) {
            0 -> titleRes = StringIds.notification_tab_recent
            1 -> titleRes = StringIds.shared_with_you
            else -> throw IllegalArgumentException("Can't get title for position $position")
        }

        return activity.getString(titleRes)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View

        when (position) {
            0 -> view = recentPage.view

            1 -> view = sharedWithYouPage.getView()

            else -> throw IllegalArgumentException("Can't create page for position $position")
        }

        container.addView(view)
        return view
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        primaryPosition = position

        updateSelectedPage(position)
    }

    /**
     * Calls onResume or trackEnter only while active and only when the position differs from the
     * last one handled, so repeated setPrimaryItem calls for the same page do not fire the hook
     * again. While inactive, lastPosition is cleared to -1 so that reactivating on the same page
     * fires its hook again.
     */
    private fun updateSelectedPage(position: Int) {
        if (active) {
            if (lastPosition != position) {

                lastPosition = position

                when (lastPosition) {
                    0 -> recentPage.onResume()
                    1 -> sharedWithYouPage.trackEnter()
                }
            }
        } else {
            lastPosition = -1
        }
    }

    /**
     * On deactivation the recent page also marks its newest items read.
     */
    fun setActive(active: Boolean) {
        this.active = active
        updateSelectedPage(primaryPosition)

        if (!active) {
            recentPage.markNewestRead()
        }
    }

    fun setRefreshing(isRefreshing: Boolean) {
        recentPage.setRefreshing(isRefreshing)
        sharedWithYouPage.setRefreshing(isRefreshing)
    }

    /**
     * Only the current primary page scrolls; while primaryPosition is -1 nothing happens.
     */
    fun scrollToTop() {
        when (primaryPosition) {
            0 -> recentPage.scrollToTop()
            1 -> sharedWithYouPage.scrollToTop()
        }
    }

    fun setRecentItems(notificationItems: List<ListItemModel>, removeScroll: Boolean) {
        recentPage.setNotificationItems(notificationItems, removeScroll)
    }

    fun setSharedWithYouItems(notificationItems: List<ListItemModel>) {
        sharedWithYouPage.setItems(notificationItems)
    }

    companion object
}
