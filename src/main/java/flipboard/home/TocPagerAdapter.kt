/*
 * Two-page flip adapter: an optional cover page and a TOC page holding the user header, a sections
 * list and action buttons. Whether the cover exists is read from remote config on every call to
 * CoverLayout. getCount, instantiateItem and destroyItem all map positions the same way. Two
 * subscriptions keep the header and badge current, one rebinding the user when terms state changes
 * and one toggling the badge on unread updates. Clicks go to listeners that call back into this
 * adapter or the TocView.
 */
package flipboard.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.resources.R
import app.terms.TermsOfUse
import app.terms.TermsState
import app.util.Formatter2
import app.util.observeOnMainThread
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import flipboard.activities.FlipboardActivity
import flipboard.flip.FlipAdapter
import flipboard.gui.FLStaticTextView
import flipboard.gui.FLTextView
import flipboard.gui.personal.TocView
import flipboard.gui.notifications.NotificationSubTabs.TabPagerModel
import flipboard.gui.toc.CoverPage
import flipboard.service.FlipboardManager
import flipboard.service.UserSession
import flipboard.service.UserSession.UserEventType.UNREAD_NOTIFICATIONS_UPDATED
import flipboard.util.ImageManager
import flipboard.util.bindTo

/**
 * Displays the user cover and the profile page.
 */
internal class TocPagerAdapter(private val activity: FlipboardActivity, model: TabletTocActivity.TabletTocViewModel, root: ViewGroup) : FlipAdapter() {
    /**
     * Both pages are inflated once, with root as parent for layout params but not attached.
     * instantiateItem attaches them.
     */
    private val coverPage: CoverPage = activity.layoutInflater.inflate(R.layout.tablet_cover_page, root, false) as CoverPage
    private val tocPage: View = activity.layoutInflater.inflate(R.layout.tablet_toc, root, false)

    /**
     * Assigned in init from tocPage, after the page has been inflated above.
     */
    private val avatarView: ImageView
    private val userNameView: FLTextView
    private val userInfoView: FLStaticTextView
    private val notificationsBadge: View

    /**
     * Stateless, so one shared instance in the companion serves every adapter. Each answer comes
     * from a fresh remote-config read.
     */
    class CoverLayout {
        // Position of the cover page, or -1 when remote config disables the cover
        private fun coverOffset(): Int {
            return if (hasCoverType()) 0 else -1
        }

        fun getTilesPosition(): Int {
            // With a cover, cover is 0 and tiles 1. With "no_cover", cover is -1, which no real
            // position matches, and tiles is 0.
            return if (hasCoverType()) 1 else 0
        }

        private fun hasCoverType(): Boolean {
            // Any value other than "no_cover", including an empty one, counts as having a cover.
            return FirebaseRemoteConfig.getInstance().getString("tablet_toc_cover_type") != "no_cover"
        }

        companion object {

            fun hasCover(layout: CoverLayout): Boolean {
                return layout.hasCoverType()
            }

            fun getCoverPosition(layout: CoverLayout): Int {
                return layout.coverOffset()
            }
        }
    }

    init {
        coverPage.bindViews()
        avatarView = tocPage.findViewById(R.id.toc_page_avatar)
        userNameView = tocPage.findViewById(R.id.toc_page_user_name)
        userInfoView = tocPage.findViewById(R.id.toc_page_user_info)
        notificationsBadge = tocPage.findViewById(R.id.toc_page_notifications_badge)
        val tocContainer = tocPage.findViewById<ViewGroup>(R.id.toc_page_sections_container)
        // The list is capped at 10 items, with no search or reordering, and it includes the
        // disclaimer.
        val tocView = TocView(activity, model, isSearchAllowed = false, reorder = false, includeDisclaimer = true, maxItems = 10)
        tocContainer.addView(tocView.view)

        // Bind the current user immediately. The terms-state subscription rebinds later on each
        // change.
        bindUser(FlipboardManager.instance.currentUser)

        // Events are delivered on the main thread because the consumer writes to views.
        TermsOfUse.state.observe().observeOnMainThread()
                .doOnNext(UserChangeConsumer<TermsState>(this))
                .bindTo(root)
                .subscribe()

        // Only UNREAD_NOTIFICATIONS_UPDATED events reach the badge consumer. It rereads
        // unreadCount itself.
        FlipboardManager.instance.currentUser.stateEvents.eventsOf(UNREAD_NOTIFICATIONS_UPDATED).observeOnMainThread()
                .doOnNext(NotificationsBadgeConsumer<UserSession.StateChangeEvent>(this))
                .bindTo(root)
                .subscribe()

        tocPage.findViewById<View>(R.id.toc_page_account).setOnClickListener(AccountClickListener(this))
        tocPage.findViewById<View>(R.id.toc_page_search).setOnClickListener(SearchClickListener(this))
        tocPage.findViewById<View>(R.id.toc_page_notifications_container).setOnClickListener(NotificationsClickListener(this, model))
        // Refresh targets the TocView, not this adapter.
        tocPage.findViewById<View>(R.id.toc_page_refresh).setOnClickListener(RefreshClickListener(tocView))
    }

    override fun getCount(): Int {
        // Agrees with CoverLayout: 2 pages when the cover is shown, 1 otherwise.
        return if (CoverLayout.hasCover(coverLayout)) 2 else 1
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val viewToAdd: View
        // A position matching neither slot throws. With no cover only 0 is valid, and with a cover
        // 0 and 1 are valid.
        if (position == CoverLayout.getCoverPosition(coverLayout)) {
            viewToAdd = coverPage
        } else if (position == coverLayout.getTilesPosition()) {
            viewToAdd = tocPage
        } else {
            throw IllegalArgumentException("position doesn't exist: $position")
        }
        container.addView(viewToAdd)
        return viewToAdd
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val viewToRemove: View
        // Uses the same position mapping as instantiateItem, so the page that was added is the one
        // removed.
        if (position == CoverLayout.getCoverPosition(coverLayout)) {
            viewToRemove = coverPage
        } else if (position == coverLayout.getTilesPosition()) {
            viewToRemove = tocPage
        } else {
            throw IllegalArgumentException("position doesn't exist: $position")
        }
        container.removeView(viewToRemove)
    }

    fun bindUser(user: UserSession) {
        // Users without a Flipboard account get placeholder text, a visible info line and the
        // default avatar.
        if (user.needsFlipboardAccount()) {
            with(activity.resources) {
                userNameView.text = getString(R.string.fl_account_edit_title)
                userInfoView.text = getString(R.string.flipboard_account_username_placeholder_text)
                userInfoView.visibility = View.VISIBLE
                avatarView.setImageResource(R.drawable.avatar_default)
            }
        } else {
            // This branch assumes a "flipboard" account exists, and the !! throws if it does not.
            val account = user.getAccount("flipboard")!!
            if (account.icon == null) {
                avatarView.setImageResource(R.drawable.avatar_default)
            } else {
                val builder = ImageManager.createRequestBuilder(activity)
                builder.circleCrop()
                builder.placeholder(R.drawable.avatar_default)
                // The image loads circle-cropped, with the default avatar shown until it arrives.
                builder.load(account.icon).into(avatarView)
            }
            userNameView.text = account.name

            val allMagazines = user.allMagazines
            if (!allMagazines.isEmpty()) {
                val magazinesSize = allMagazines.size
                // The plural is chosen by count. 1 uses n_magazine, and 3 uses n_magazines
                // formatted with 3.
                val magazineStringRes = if (magazinesSize == 1) R.string.n_magazine else R.string.n_magazines
                userInfoView.text = Formatter2.format(activity.resources.getString(magazineStringRes), magazinesSize)
                userInfoView.visibility = View.VISIBLE
            } else {
                // With no magazines the info line is hidden rather than showing a zero count.
                userInfoView.visibility = View.GONE
            }
        }
    }

    fun showNotifications(notificationsViewModel: TabPagerModel) {
        NotificationsFragment().also {
            // model must be assigned before showing, because NotificationsFragment reads it in
            // onCreateView.
            it.model = notificationsViewModel
        }.showForActivity(activity, "notifications")
    }

    fun getNotificationsBadge(): View = notificationsBadge

    fun showProfile() {
        ProfileDialogFragment().showForActivity(activity, "profile")
    }

    private fun showSearch() {
        SearchDialogFragment().showForActivity(activity, "search")
    }

    companion object {
        val coverLayout = CoverLayout()

        /**
         * Lets SearchClickListener reach the private showSearch.
         */
        fun onSearchClick(adapter: TocPagerAdapter) {
            adapter.showSearch()
        }
    }
}
