/*
 * Builds the followers screen for one user by inflating the layout and wiring a FollowersAdapter
 * into a vertical RecyclerView. An empty-state panel replaces the list when nothing is loaded.
 * Paging runs as a loop: the adapter's loading row calls fetchFollowers when bound. Each response
 * is appended with a new loading row while the server returns a page key, and the last page ends
 * with the follower-count row instead. pageKey and fetching hold the paging state, and a separate
 * commentary request supplies the count shown in that final row.
 */
package flipboard.gui.followers

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.util.observeOnMainThread
import app.rx.ImageSubscriber
import app.util.subscribeOnIo
import flipboard.gui.lazyString
import flipboard.model.FeedSectionLink
import flipboard.model.UserListResult
import flipboard.service.FlipboardManager
import flipboard.gui.section.SectionLauncher
import flipboard.util.SocialActions

class FollowersView(
        context: Context,
        private val userId: String,
        username: String?) {
    val contentView: View

    private val emptyStateContainer: View
    private val emptyStateIcon: ImageView
    private val emptyStateTitle: TextView
    private val emptyStateDescription: TextView
    private val emptyStateButton: TextView
    private val recyclerView: RecyclerView

    private val emailInviteSubject by context.lazyString(R.string.follow_invite_email_subject)
    private val emailInviteBody by context.lazyString(R.string.follow_invite_email_body_html)

    private val adapter = FollowersAdapter()

    /**
     * Computed once at construction; it selects the empty-state variant and the adapter's own-list
     * strings.
     */
    private val isCurrentUser = userId == FlipboardManager.instance.currentUser.uid

    /**
     * Cursor for the next page, which starts as null so the first request asks for page one. Once
     * a response carries no page key, no loading row is added and no further page is requested.
     */
    private var pageKey: String? = null
    /**
     * Guards against overlapping requests when the loading row is bound repeatedly before a
     * response arrives.
     */
    private var fetching = false

    private val context: Context

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.followers_list, null)
        contentView = view

        emptyStateContainer = view.findViewById(R.id.followers_list_empty_state_container)
        emptyStateIcon = view.findViewById(R.id.followers_list_empty_state_icon)
        emptyStateTitle = view.findViewById(R.id.followers_list_empty_state_title)
        emptyStateDescription = view.findViewById(R.id.followers_list_empty_state_description)
        emptyStateButton = view.findViewById(R.id.followers_list_empty_state_button)
        recyclerView = view.findViewById(R.id.followers_list_recyclerview)

        emptyStateButton.setOnClickListener {
            SocialActions.sendEmail(context, emailInviteSubject, emailInviteBody, null)
        }

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        adapter.isMyList = isCurrentUser
        adapter.username = username
        adapter.sectionLinkClickListener = { row ->
            SectionLauncher.factory.fromFeedLink(row).launch(context, "followers_list")
        }
        adapter.loadMoreListener = {
            fetchFollowers()
        }

        val sectionId = "flipboard-_posts_:m:$userId-0"
        // Derives the follower count as subscribers minus author followers, e.g. 120 - 1 gives
        // 119. The result is used only if the first returned item's id matches the requested
        // section. The adapter is not notified, so the value appears the next time the count row
        // is bound.
        FlipboardManager.instance.fetchCommentary(listOf(sectionId)) { result ->
            val items = result.items
            if (items != null && items.isNotEmpty()) {
                val item = items[0]
                if (sectionId == item.id) {
                    adapter.followerCount = item.subscribersCount - item.authorFollowerCount
                }
            }
        }

        // the loading row requests the first page once it gets bound
        adapter.appendItems(emptyList(), true)

        this.context = context
    }

    private fun fetchFollowers() {
        if (fetching) return
        fetching = true
        // doFinally clears the flag on completion, error or disposal, so a later bind of the
        // loading row can fetch again.
        val followersObservable = FlipboardManager.instance.flapClient2
                .client
                .getFollowers(userId, pageKey)
                .subscribeOnIo()
                .observeOnMainThread()
                .doFinally { fetching = false }

        followersObservable.subscribe(object : ImageSubscriber<UserListResult>() {
            override fun onNext(result: UserListResult) {
                val items = result.items
                // A null or empty page appends nothing and leaves pageKey unchanged, so any
                // existing loading row stays in place.
                if (items?.isNotEmpty() == true) {
                    pageKey = result.pageKey

                    // A page key means more pages remain: the rows go in with a fresh loading row,
                    // and binding that row requests the next page.
                    if (pageKey != null) {
                        adapter.appendItems(items, true)
                    } else {
                        // no more pages: append the follower count row at the end
                        val emptyItem = FeedSectionLink().apply {
                            subhead = "magazineFollowerCount"
                        }

                        adapter.appendItems(items + emptyItem, false)
                    }
                }

                // Runs after every successful response; if the first page is empty, only the
                // loading row remains, so the empty state is shown.
                updateEmptyState(false)
            }

            override fun onError(e: Throwable) {
                // The error panel shows only when nothing has loaded yet; otherwise the existing
                // list stays visible.
                updateEmptyState(true)
            }
        })
    }

    private fun updateEmptyState(error: Boolean) {
        // The error title depends on connectivity, showing the no-internet text when offline and
        // the request-error text when online. Only the current user's own empty list shows the
        // invite description and the email button.
        if (adapter.isEmpty) {
            if (error) {
                emptyStateIcon.setImageResource(R.drawable.ic_error_outline_black)
                emptyStateTitle.setText(
                        if (FlipboardManager.instance.networkManager2.isOnline)
                            R.string.find_friends_request_error_text
                        else
                            R.string.find_friends_no_internet_text)
                emptyStateDescription.visibility = View.GONE
                emptyStateButton.visibility = View.GONE
            } else if (isCurrentUser) {
                emptyStateIcon.setImageResource(R.drawable.ic_people_black)
                emptyStateTitle.setText(R.string.zero_state_followers_title)
                emptyStateDescription.visibility = View.VISIBLE
                emptyStateButton.visibility = View.VISIBLE
            } else {
                emptyStateIcon.setImageResource(R.drawable.ic_people_black)
                emptyStateTitle.setText(R.string.follow_someone_else_empty_followers_list)
                emptyStateDescription.visibility = View.GONE
                emptyStateButton.visibility = View.GONE
            }

            emptyStateContainer.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyStateContainer.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }
}
