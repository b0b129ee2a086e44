/*
 * Builds and runs the shared-with-you notifications page: it inflates its own layout and wires a
 * list backed by a NotificationsAdapter, an empty view with a find-friends button, and a
 * swipe-to-refresh control whose callback comes from the caller. Item taps are routed by view type
 * to a section, a comment thread or a linked feed. Items and refresh state are pushed in from
 * outside through setItems and setRefreshing.
 */
package flipboard.gui.notifications

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import app.resources.ColorResources
import app.resources.LayoutResources
import app.resources.ViewIds
import flipboard.activities.FlipboardActivity
import flipboard.gui.section.SectionLauncher
import flipboard.service.FlipboardManager
import flipboard.service.Section
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityNavigator

class SharedWithYouPage(
    internal val activity: FlipboardActivity,
    container: ViewGroup?,
    onRefresh: () -> Unit
) : AdapterView.OnItemClickListener {

    /**
     * Inflated without attaching to container, so whoever hosts the page must add this view to a
     * parent itself.
     */
    private val view: View = activity.layoutInflater.inflate(LayoutResources.notifications_shared_with_you_fragment_layout, container, false)
    private val listView: ListView = view.findViewById(ViewIds.notifications_list)
    private val adapter = NotificationsAdapter(activity)
    private val swipeRefresh: SwipeRefreshLayout = view.findViewById(ViewIds.swipe_container)
    /**
     * Captured once at construction and passed as the section when a comment thread is opened.
     */
    private val section = FlipboardManager.currentInstance.currentUser.homeSection

    init {
        val emptyView = view.findViewById<View>(ViewIds.empty_view)
        val findFriendsButton = view.findViewById<View>(ViewIds.find_friends_button)
        findFriendsButton.setOnClickListener(FindFriendsClickListener2(this))

        swipeRefresh.isEnabled = true
        swipeRefresh.setOnRefreshListener(RefreshListener(onRefresh))
        swipeRefresh.setColorSchemeResources(ColorResources.brand_red)

        listView.adapter = adapter
        listView.onItemClickListener = this
        listView.emptyView = emptyView
    }

    fun trackEnter() {
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general)
                .set(UsageEvent.CommonEventData.type, "notification_shared_with_you")
                .submit()
    }

    fun scrollToTop() {
        listView.smoothScrollToPosition(0)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = adapter.getItem(position)
        val userSession = FlipboardManager.currentInstance.currentUser

        // viewType 3 opens the shared-with-you magazine section. The section is created and
        // registered with the user session when it is not already known, and its unread flag is
        // cleared before launch. View types other than 3 and 0 are ignored.
        if (item.viewType == 3) {
            var shared = userSession.findSectionById("auth/flipboard/curator/magazine/sharedwithyou")

            if (shared == null) {
                shared = Section("auth/flipboard/curator/magazine/sharedwithyou", null, "", "flipboard", null, false)
                userSession.addExtraSection(shared)
            }

            shared.setHasUnreadItems(false)
            SectionLauncher.from(shared).launch(activity, "notification_list")
        } else if (item.viewType == 0) {
            val itemFroServer = item.item

            // Marks items read up to the tapped item's creation date before navigating.
            adapter.markNewestRead(itemFroServer.dateCreated)

            val notificationType = itemFroServer.notificationType
            val referredByItem = itemFroServer.referredByItems

            // Non-follow notifications that carry referred-by items open the comment thread for
            // the first of them, but only if the activity is still created. Otherwise the first
            // section link, if any, is launched as a feed.
            if (notificationType != NotificationsAdapter.NotificationType.TYPE_FOLLOW.typeName && referredByItem != null && referredByItem.isNotEmpty()) {
                if (!activity.isCreated()) {
                    return
                }

                ActivityNavigator.openComments(activity, section, referredByItem[0], "notification_list",
                        false, true, itemFroServer.authorDisplayName)
            } else {
                itemFroServer.sectionLinks?.let {
                    it.firstOrNull()?.let {
                        SectionLauncher.fromFeedLink(it).launch(activity,
                                "notification_list")
                    }
                }
            }
        }
    }

    fun getView(): View {
        return view
    }

    fun setItems(sharedWithYouItems: List<ListItemModel>) {
        adapter.setItems(sharedWithYouItems)
    }

    fun setRefreshing(isRefreshing: Boolean) {
        swipeRefresh.isRefreshing = isRefreshing
    }

}
