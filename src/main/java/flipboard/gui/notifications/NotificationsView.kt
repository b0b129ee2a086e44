/*
 * Builds the notifications screen: it inflates the layout, attaches a NotificationsAdapter to the
 * list, and wires the find-friends button and pull-to-refresh to their listeners. The owner pushes
 * rows in with setNotificationItems, drives the spinner with setRefreshing, and reports the resume
 * lifecycle with onResume. System notifications are cleared only when the screen is resumed and
 * the last batch had unread items, whichever of onResume or setNotificationItems comes second.
 * Clicking a notification row marks it read and, depending on its type and links, opens a section,
 * a URL, or the comments of the first referring item.
 */
package flipboard.gui.notifications

import android.net.Uri
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import app.R
import flipboard.activities.FlipboardActivity
import flipboard.gui.notifications.NotificationsAdapter.NotificationType.TYPE_ACCEPTED_YOUR_INVITE
import flipboard.gui.notifications.NotificationsAdapter.NotificationType.TYPE_ADD
import flipboard.gui.notifications.NotificationsAdapter.NotificationType.TYPE_FOLLOW
import flipboard.gui.section.SectionItemNavigator
import flipboard.gui.section.SectionLauncher
import flipboard.model.toValidItem
import flipboard.notifications.NotificationDisplay
import flipboard.service.FlipboardManager
import flipboard.service.FlipboardUrlHandler
import flipboard.toolbox.usage.UsageEvent
import flipboard.util.ActivityNavigator
import flipboard.util.reportException

class NotificationsView(
        internal val activity: FlipboardActivity,
        container: ViewGroup?,
        onRefresh: () -> Unit
): AdapterView.OnItemClickListener {
    /**
     * The root view the owner adds to its hierarchy; the list, spinner, empty view and button
     * below are all looked up inside it.
     */
    val view: View = activity.layoutInflater.inflate(R.layout.notifications_fragment_layout, container, false)

    private val listView = view.findViewById(R.id.notifications_list) as ListView
    private val adapter = NotificationsAdapter(activity)
    private val swipeRefreshLayout = view.findViewById(R.id.swipe_container) as SwipeRefreshLayout
    /**
     * The home section: markNewestRead reads its first item, and the comments screen opens against
     * it.
     */
    private val section = FlipboardManager.instance.currentUser.homeSection
    private var isResumed: Boolean = false
    private var hasUnreadNotifications: Boolean = false

    init {
        val emptyView = view.findViewById<View>(R.id.empty_view)
        val findFriendsButton = view.findViewById<View>(R.id.find_friends_button)

        findFriendsButton.setOnClickListener(FindFriendsClickListener(this))

        swipeRefreshLayout.setEnabled(true)
        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshListener(onRefresh))
        swipeRefreshLayout.setColorSchemeResources(R.color.brand_red)

        listView.adapter = adapter
        listView.onItemClickListener = this
        listView.emptyView = emptyView
    }

    /**
     * Both flags are needed because this runs from onResume and from setNotificationItems, and
     * either may come first.
     */
    private fun markReadIfVisible() {
        if (isResumed && hasUnreadNotifications) {
            NotificationDisplay.clearAll(activity)
        }
    }

    fun onResume() {
        isResumed = true
        markReadIfVisible()
        UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.general).set(UsageEvent.CommonEventData.type, "notification_recent").submit()
    }

    fun markNewestRead() {
        // The first item of the home section is taken as the newest; with no section or no items,
        // nothing changes.
        section?.items?.firstOrNull()?.dateCreated?.let { newestTimeStamp ->
            adapter.markNewestRead(newestTimeStamp)
        }
    }

    fun scrollToTop() {
        listView.smoothScrollToPosition(0)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = adapter.getItem(position)
        // 0 is CONTENT_ITEM, so clicks on the shared-with row, the other enabled type, do nothing
        // here.
        if (item.viewType == 0) {
            // Marks everything up to this row's time as read: older rows hide their dot too, while
            // newer ones keep theirs.
            adapter.markNewestRead(item.item.dateCreated)

            val feedItem = item.item
            val notificationType = feedItem.notificationType
            // Follow notifications, and those without a referring item, open their target
            // directly: the first section link if there is one, otherwise the action URL.
            if (notificationType == TYPE_FOLLOW.typeName || !feedItem.hasReferredByItems()) {
                val sectionLinks = feedItem.sectionLinks
                if (sectionLinks != null && sectionLinks.isNotEmpty()) {
                    val link = sectionLinks.firstOrNull()
                    if (link != null) {
                        SectionLauncher.factory.fromFeedLink(link).launch(activity, "notification_list")
                    }
                } else if (feedItem.actionURL != null) {
                    // A URL that fails to parse or handle is reported together with the URL and is
                    // otherwise ignored, so the click does nothing.
                    try {
                        val uri = Uri.parse(feedItem.actionURL)
                        FlipboardUrlHandler.handleUri(activity, uri, "notification_list", null)
                    } catch (t: Exception) {
                        reportException(t, feedItem.actionURL)
                    }
                }
            } else {
                // The remaining paths are skipped entirely when activity.isCreated() is false.
                if (!activity.isCreated()) {
                    return
                }

                // A magazine link takes precedence over a community link.
                val sectionLink = feedItem.magazineSectionLink ?: feedItem.communitySectionLink

                if (notificationType == TYPE_ADD.typeName && sectionLink != null &&
                        item.item.hasReferredByItems()) {
                    SectionLauncher.factory.fromFeedLink(sectionLink)
                        .launch(activity, "notification_list")

                    // For an add that is not grouped, the referred item opens 500 ms later so it
                    // lands on top of the section just launched; grouped adds show only the
                    // section.
                    if (!feedItem.grouped) {
                        // open item delayed on top of newly created section fragment
                        val section = FlipboardManager.instance.currentUser.addSectionFromLink(sectionLink)
                        val notificationItem = item.item.referredByItems?.get(0)?.toValidItem()
                        notificationItem?.let {
                            FlipboardManager.instance.postDelayed(500) {
                                SectionItemNavigator.openItem(
                                    notificationItem, section, 0, activity, false, null,
                                    "notification_list")
                            }
                        }
                    }
                } else if ((notificationType == TYPE_ADD.typeName || notificationType == TYPE_ACCEPTED_YOUR_INVITE.typeName) && sectionLink != null) {
                    SectionLauncher.factory.fromFeedLink(sectionLink)
                        .launch(activity, "notification_list", openFirstItemImmediately = true)
                } else {
                    // open comments for the first referring item
                    ActivityNavigator.openComments(
                        activity,
                        section,
                        item.item.referredByItems?.get(0), "notification_list",
                        true, // focus the composer (show the keyboard)
                        false, // comments not expanded: no preview
                        feedItem.authorDisplayName // the user to reply to
                    )
                }
            }
        }
    }

    fun setNotificationItems(notificationItems: List<ListItemModel>, hasUnread: Boolean) {
        adapter.setItems(notificationItems)
        // hasUnread is stored before markReadIfVisible runs, so a screen that is already resumed
        // clears system notifications immediately.
        hasUnreadNotifications = hasUnread
        markReadIfVisible()
    }

    fun setRefreshing(refreshing: Boolean) {
        swipeRefreshLayout.setRefreshing(refreshing)
    }
}
