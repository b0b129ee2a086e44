/*
 * Shows the current user's home-section notifications in a pager that is fed two lists:
 * shared-with-you items and all other items. The constructor inflates the layout, wires the pager,
 * tabs and buttons, and subscribes to the section's item events. Those events pass through
 * SectionEventFilter and SectionEventConsumer and end in applySection. Fetches start from
 * setMessage, the refresh button or the adapter's callback, and each goes through
 * tryFetchNotifications; dispose ends the event subscription.
 */
package flipboard.gui.notifications

import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.FrameLayout
import app.resources.ColorResources
import app.resources.LayoutResources
import app.resources.ViewIds
import app.rx.ImageSubscriber
import app.util.observeOnMainThread
import flipboard.activities.FlipboardActivity
import flipboard.gui.PromptView
import flipboard.gui.tabs.SlidingTabLayout
import flipboard.model.FeedItem
import flipboard.service.ConfigProvider
import flipboard.service.FeedUpdater
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.util.bindTo
import io.reactivex.disposables.Disposable

class NotificationSubTabs(internal val activity: FlipboardActivity, model: TabPagerModel, showTitle: Boolean) : PromptView {

    /**
     * Holds the selected tab index, and its value sets the pager's starting page.
     */
    interface TabPagerModel {
        var selectedTab: Int
    }

    internal val adapter: NotificationsPagerAdapter
    private val container: FrameLayout
    /**
     * Holds the current user's home section at construction; when it is null, fetching, drawing
     * and event handling are all skipped.
     */
    private val section: Section?
    private var disposable: Disposable? = null

    /**
     * When updateSection returns false, the refreshing indicator is cleared and the shown items
     * are marked read here; in either case the lists are redrawn without animation.
     */
    internal fun tryFetchNotifications(force: Boolean = false) {
        val section = this.section
        if (section != null) {
            if (!FeedUpdater.updateSection(section, force, ConfigProvider.getConfigSetting().NotificationFetchLimitOverride)) {
                adapter.setRefreshing(false)
                // not fetched anew (a fetch marks them read when it ends): the items shown are read now
                if (section.hasItems()) FlipboardManager.instance.markItemsRead(section, section.items)
            }
            applySection(section, false)
        }
    }

    override val view: View
        get() = container

    fun dispose() {
        disposable?.dispose()
    }

    fun resetAdapter() {
        adapter.scrollToTop()
    }

    /**
     * Builds both adapter lists from the section's items that the current user has not hidden. For
     * example, with two regular items and one shared item, online and with no cover fetch, the
     * recent list gets the two items plus a header, and the shared list gets the one item plus a
     * divider.
     */
    internal fun applySection(section: Section, animate: Boolean) {
        // remove items that have been hidden
        val items = section.items
        val nonHiddenItems = ArrayList<FeedItem>()
        for (item in items) {
            if (!FlipboardManager.instance.currentUser.isItemHidden(item)) {
                nonHiddenItems.add(item)
            }
        }
        val recentSectionItems = mutableListOf<ListItemModel>()
        for (item in nonHiddenItems) {
            recentSectionItems.add(ListItemModel.forItem(item))
        }
        // Loading is checked before the offline footer, so an empty section that is fetching while
        // disconnected gets the header, not the footer.
        val showLoadingRecentItems = recentSectionItems.isEmpty() && section.isFetching()
        val showFooterView = recentSectionItems.isEmpty() && FlipboardManager.instance.networkManager2.isDisconnected
        var itemsToDisplay: List<ListItemModel>
        if (showLoadingRecentItems) {
            itemsToDisplay = listOf(ListItemModel.forHeader())
        } else if(showFooterView) {
            itemsToDisplay = listOf(ListItemModel.forFooter())
        } else {
            // Get all non sharedWithYou items
            itemsToDisplay = recentSectionItems.filterNot {
                it.item?.notificationType == NotificationsAdapter.NotificationType.TYPE_SHARED_WITH.typeName
            }
            // The trailing header is added only while online and not fetching the cover, so an
            // empty, idle section shows just that header when online.
            if (!section.isFetchingCover && !FlipboardManager.instance.networkManager2.isDisconnected) {
                itemsToDisplay = itemsToDisplay + ListItemModel.forHeader()
            }
        }

        val showLoadingSharedItems = recentSectionItems.isEmpty() && section.isFetching()
        var sharedItems: List<ListItemModel>
        if (showLoadingSharedItems) {
            sharedItems = listOf(ListItemModel.forHeader())
        } else if (showFooterView) {
            sharedItems = listOf(ListItemModel.forFooter())
        } else {
            // Get shared with you items
            sharedItems = recentSectionItems.filter {
                it.item?.notificationType == NotificationsAdapter.NotificationType.TYPE_SHARED_WITH.typeName
            }

            // The divider is appended only after at least one shared item, so with no shared items
            // the shared list is empty.
            if (!sharedItems.isEmpty()) {
                sharedItems = sharedItems + ListItemModel.forDivider()
            }
        }
        adapter.setRecentItems(itemsToDisplay, animate)
        adapter.setSharedWithYouItems(sharedItems)
    }

    /**
     * Showing the prompt marks the adapter active and starts an unforced fetch; dismiss only
     * clears the active flag.
     */
    override fun setMessage(message: String) {
        adapter.setActive(true)
        tryFetchNotifications()
    }

    override fun dismiss() {
        adapter.setActive(false)
    }

    init {
        // The adapter's callback forces a fetch, the same as the refresh button.
        adapter = NotificationsPagerAdapter(activity) { tryFetchNotifications(true) }
        container = FrameLayout(activity)
        section = FlipboardManager.instance.currentUser.homeSection
        val inflater = activity.layoutInflater
        val rootView = inflater.inflate(LayoutResources.notifications_sub_tabs, container, false)
        val pager = rootView.findViewById<ViewPager>(ViewIds.notification_sub_tab_pager)
        val tabs = rootView.findViewById<SlidingTabLayout>(ViewIds.notification_sub_sliding_tabs)
        val titleView = rootView.findViewById<View>(ViewIds.notification_sub_tab_title)

        pager.adapter = adapter
        // Restores the saved tab without animating the page change.
        pager.setCurrentItem(model.selectedTab, false)
        pager.addOnPageChangeListener(TabPageChangeListener(model))
        if (!showTitle) {
            titleView.visibility = View.GONE
        }

        tabs.setViewPager(1, pager, adapter)
        tabs.setSelectedIndicatorColors(ContextCompat.getColor(activity, ColorResources.brand_red))

        rootView.findViewById<View>(ViewIds.notification_sub_tab_settings).setOnClickListener(SettingsClickListener(this@NotificationSubTabs))
        rootView.findViewById<View>(ViewIds.notification_refresh_button).setOnClickListener(RefreshClickListener(this@NotificationSubTabs))

        container.addView(rootView)
        val section = this.section
        if (section != null) {
            // Events are tied to the container through bindTo, filtered to fetch start, end and
            // error, and handled on the main thread; errors in the stream are only logged.
            disposable = section.itemEventBus.events()
            .bindTo(container)
            .filter(SectionEventFilter)
            .observeOnMainThread()
            .doOnNext(SectionEventConsumer(section, this))
            .subscribe({ }, { e -> flipboard.util.Logger.MAIN.warnThrowable(e) })
        }
    }
}
