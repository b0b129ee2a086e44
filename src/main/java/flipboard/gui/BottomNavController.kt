/*
 * Hosts a five-page bottom navigation: each page's view goes into a ViewFlipper and a matching tab
 * goes into the bottom bar, both keyed by index 0 to 4. Tab clicks, selectPage and handleBack all
 * go through showPage. showPage deselects the current tab and, unless restoring, dismisses its
 * presenter. It then stores the new index in model.pendingPageIndex and flips to the child with
 * that index. Tapping the tab already shown runs a page-specific action instead. Feed items and
 * the section come only from the home carousel presenter while it is shown.
 */
package flipboard.gui

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewFlipper
import app.resources.R
import flipboard.activities.FlipboardActivity
import flipboard.gui.board.HomeCarouselActivity
import flipboard.gui.board.ProfilePageView
import flipboard.gui.discovery.DiscoveryView
import flipboard.gui.notifications.NotificationSubTabs
import flipboard.gui.personal.TocView
import flipboard.model.FeedItem
import flipboard.service.FlipboardManager
import flipboard.service.Section

class BottomNavController(
        private val activity: FlipboardActivity,
        private val model: HomeCarouselActivity.HomeViewModel,
        private val homeCarouselPresenter: HomeCarouselSection) {

    /**
     * Inflated with no parent, so the root's own layout params from the XML are not applied; the
     * annotation only silences that lint warning.
     */
    @SuppressLint("InflateParams")
    val contentView: View = LayoutInflater.from(activity).inflate(R.layout.bottom_nav_ui, null)
    private val viewFlipper: ViewFlipper = contentView.findViewById(R.id.bottom_nav_ui_view_flipper)
    private val bottomNav: ViewGroup = contentView.findViewById(R.id.bottom_nav_ui_bottom_nav)

    private val followingPresenter = TocView(activity, model, true, false)
    private val feedPresenter = DiscoveryView(activity, viewFlipper)
    private val notificationsPresenter = NotificationSubTabs(activity, model, true)
    private val profilePresenter = ProfilePageView(activity)

    /**
     * mapOf keeps insertion order, so init adds flipper children in key order 0..4. That is why
     * viewFlipper.displayedChild = item.index shows the right page; keys must stay equal to each
     * item's index and its position.
     */
    private val navItems: Map<Int, BottomNavItem> = mapOf(
            0 to BottomNavItem(0, homeCarouselPresenter, BottomNavViewHolder(activity, bottomNav, R.drawable.ic_bottom_nav_home, R.string.home_title)),
            1 to BottomNavItem(1, followingPresenter, BottomNavViewHolder(activity, bottomNav, R.drawable.ic_bottom_nav_toc, R.string.following_title)),
            2 to BottomNavItem(2, feedPresenter, BottomNavViewHolder(activity, bottomNav, R.drawable.ic_bottom_nav_search, R.string.explore_page_name)),
            3 to BottomNavItem(3, notificationsPresenter, BottomNavViewHolder(activity, bottomNav, R.drawable.ic_bottom_nav_notifications, R.string.content_guide_notifications_section_display_name)),
            4 to BottomNavItem(4, profilePresenter, BottomNavViewHolder(activity, bottomNav, R.drawable.ic_bottom_nav_profile, R.string.profile))
    )

    /**
     * Starts as the home item so showPage in init has a tab to deselect before the pending page is
     * restored.
     */
    private var currentItem: BottomNavItem = navItems.values.first()

    init {
        navItems.values.forEach { item ->
            viewFlipper.addView(item.presenter.view)
            item.viewHolder.apply {
                // The profile tab (index 4) triggers an unread-count fetch as soon as it is built.
                if (item.index == 4) {
                    FlipboardManager.instance.currentUser.fetchUnreadCount()
                }
                setRedDotVisible(false)
                itemView.setOnClickListener { showPage(item) }
                bottomNav.addView(itemView)
            }
        }
        // Restores the page saved in the model. fromBack = true skips the reselect check, so index
        // 0 is still selected, and it does not dismiss the initial home presenter. Any index
        // outside 0..4 throws.
        showPage(navItems[model.pendingPageIndex] ?: throw IllegalArgumentException("Invalid page index: ${model.pendingPageIndex}"), fromBack = true)
    }

    companion object {
        private const val HOME_PAGE_INDEX = 0
        private const val NOTIFICATIONS_PAGE_INDEX = 3
    }

    /**
     * Null on every page but home.
     */
    val feedItems: List<FeedItem>?
        get() = if (currentItem.index == HOME_PAGE_INDEX) {
            homeCarouselPresenter.carouselFeedItems
        } else null

    /**
     * Home reports the carousel's current section id; the other tabs report fixed names.
     */
    val currentPageName: String
        get() = when (currentItem.index) {
            HOME_PAGE_INDEX -> {
                homeCarouselPresenter.currentSectionRemoteId
            }
            1 -> "bottom_nav_page_toc"
            2 -> "bottom_nav_page_search"
            NOTIFICATIONS_PAGE_INDEX -> "bottom_nav_page_notifications"
            4 -> "bottom_nav_page_profile"
            else -> "bottom_nav_page_unknown"
        }

    val section: Section?
        get() = if (currentItem.index == HOME_PAGE_INDEX) {
            homeCarouselPresenter.currentSection
        } else null

    /**
     * Returns true when the back press is consumed. A non-home page switches to home, dismissing
     * its presenter because fromBack is false. On home, the carousel's own back handling decides.
     */
    fun handleBack(): Boolean {
        return if (currentItem.index != HOME_PAGE_INDEX) {
            showPage(navItems[HOME_PAGE_INDEX]!!, fromBack = false)
            true
        } else {
            homeCarouselPresenter.handleBackPress()
        }
    }

    /**
     * Only the notifications presenter is disposed; the other pages are left as they are.
     */
    fun refresh() {
        notificationsPresenter.dispose()
    }

    /**
     * An unknown index is ignored silently; from is handed to the new page as its message.
     */
    fun selectPage(index: Int, from: String?) {
        navItems[index]?.also { item -> showPage(item, fromBack = false, from = from) }
    }

    internal fun showPage(item: BottomNavItem, fromBack: Boolean = false, from: String? = null) {
        // Re-tapping the visible tab changes no state. During a restore (fromBack) the same item
        // is re-applied instead.
        if (!fromBack && item == currentItem) {
            notifyPageReselected(currentItem)
            return
        }
        currentItem.viewHolder.setSelectedState(false)
        // Skipped on restore because no page was active yet from the user's point of view.
        if (!fromBack)
            currentItem.presenter.dismiss()

        currentItem = item
        // Saved so that the next controller built on this model opens on the same page.
        model.pendingPageIndex = item.index
        item.viewHolder.setSelectedState(true)
        // Without a caller-supplied source the page is told it came from "bottom_nav".
        item.presenter.setMessage(from ?: "bottom_nav")

        viewFlipper.displayedChild = item.index
        if (item.index == 4) {
            FlipboardManager.instance.currentUser.fetchUnreadCount()
        }
    }

    /**
     * Home re-runs the carousel back handling, following scrolls to top, notifications resets its
     * adapter, and profile refetches the unread count and refreshes. Tab 2 does nothing.
     */
    private fun notifyPageReselected(item: BottomNavItem) {
        when (item.index) {
            HOME_PAGE_INDEX -> {
                homeCarouselPresenter.handleBackPress()
            }
            1 -> {
                followingPresenter.scrollToTop()
            }
            NOTIFICATIONS_PAGE_INDEX -> {
                notificationsPresenter.resetAdapter()
            }
            4 -> {
                FlipboardManager.instance.currentUser.fetchUnreadCount()
                profilePresenter.refresh()
            }
        }
    }

    internal class BottomNavItem(val index: Int, val presenter: PromptView, val viewHolder: BottomNavViewHolder)

    internal class BottomNavViewHolder(
            context: Context,
            parent: ViewGroup,
            @DrawableRes iconRes: Int,
            @StringRes titleRes: Int) {
        val itemView = LayoutInflater.from(context).inflate(R.layout.bottom_nav_view, parent, false)
        private val icon: ImageView = itemView.findViewById(R.id.bottom_nav_view_icon)
        private val bottomLine: View = itemView.findViewById(R.id.bottom_nav_view_bottom_line)
        private val redDot: View = itemView.findViewById(R.id.bottom_nav_view_red_dot)

        init {
            icon.setImageResource(iconRes)
            // Matches the unselected alpha set by setSelectedState(false), so a tab looks the same
            // before and after first deselection.
            icon.alpha = 0.32F
            icon.contentDescription = context.getString(titleRes)
        }

        fun setSelectedState(selected: Boolean) {
            icon.isSelected = selected
            icon.alpha = if (selected)  1f else 0.32f
            // INVISIBLE keeps the line's space so tabs don't shift in height when selection moves;
            // the red dot uses GONE instead.
            bottomLine.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }

        fun setRedDotVisible(visible: Boolean) {
            redDot.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

}
