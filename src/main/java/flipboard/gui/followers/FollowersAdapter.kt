/*
 * Feeds a RecyclerView with follower rows, a loading row and a follower-count row, all stored as
 * FeedSectionLink entries in one list. getItemViewType picks the row kind from each entry's
 * subhead marker, so it, onCreateViewHolder and onBindViewHolder must agree on those markers.
 * Paging is driven by binding: binding the loading row calls loadMoreListener, and the owner
 * answers with appendItems. appendItems swaps the old loading row for the new page plus, if
 * requested, a fresh loading row. The count row reads username, isMyList and followerCount each
 * time it is bound.
 */
package flipboard.gui.followers

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.R
import app.util.Formatter2
import app.util.setTextAndVisibility
import flipboard.gui.bindString
import flipboard.gui.bindView
import flipboard.gui.UsernameTextView
import flipboard.model.FeedSectionLink
import flipboard.util.ImageManager

class FollowersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_LOADING = 0
        private const val TYPE_FOLLOWER_COUNT = 1
        private const val TYPE_USER = 2
    }

    /**
     * Single shared placeholder entry whose subhead maps to TYPE_LOADING; isEmpty checks for this
     * exact instance.
     */
    private val loadingRow = FeedSectionLink().apply {
        subhead = "loadingRow"
    }

    private val items = mutableListOf<FeedSectionLink>()

    var username: String? = "user"

    var isMyList = true

    var sectionLinkClickListener: ((FeedSectionLink) -> Unit)? = null

    var loadMoreListener: (() -> Unit)? = null

    var followerCount = 0

    /**
     * A list still waiting for its first page counts as empty: [loadingRow] gives true, while
     * [loadingRow, user] gives false.
     */
    val isEmpty: Boolean get() = itemCount == 0 || (itemCount == 1 && items[0] === loadingRow)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LOADING -> LoadingViewHolder(parent)
            TYPE_FOLLOWER_COUNT -> FollowerCountViewHolder(parent)
            else -> UserRowViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // Binding the loading row is the load-more trigger, and it fires again on every
            // rebind, so the listener has to ignore repeat requests.
            TYPE_LOADING -> (holder as LoadingViewHolder).loadMore()
            TYPE_FOLLOWER_COUNT -> (holder as FollowerCountViewHolder).bind(username, isMyList, followerCount)
            TYPE_USER -> (holder as UserRowViewHolder).bind(items[position])
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any other subhead, including null, is treated as a user row.
        return when (items[position].subhead) {
            "loadingRow" -> TYPE_LOADING
            "magazineFollowerCount" -> TYPE_FOLLOWER_COUNT
            else -> TYPE_USER
        }
    }

    /**
     * The trailing loading row is removed first so it always stays last. Example: [a, b, loading]
     * plus [c, d] with appendLoading true removes index 2, inserts two rows at 2, then adds
     * loading at index 4, giving [a, b, c, d, loading]. Each change is notified separately so
     * RecyclerView's positions stay in step with the list.
     */
    fun appendItems(listToAppend: List<FeedSectionLink>, appendLoading: Boolean) {
        if (!items.isEmpty() && items.last() == loadingRow) {
            val index = items.lastIndex
            items.removeAt(index)
            notifyItemRemoved(index)
        }

        if (listToAppend.isNotEmpty()) {
            val oldSize = items.size
            items.addAll(listToAppend)
            notifyItemRangeInserted(oldSize, listToAppend.size)
        }

        if (appendLoading) {
            items.add(loadingRow)
            notifyItemInserted(items.lastIndex)
        }
    }

    private inner class UserRowViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_list_row, parent, false)) {
        private val titleTextView: UsernameTextView by bindView(R.id.user_list_row_title)
        private val descriptionTextView: TextView by bindView(R.id.user_list_row_description)
        private val avatarImageView: ImageView by bindView(R.id.user_list_row_avatar)

        private var sectionLink: FeedSectionLink? = null

        /**
         * The listener is set once per holder and reads whichever link was last bound, so a
         * recycled holder needs no new listener; before the first bind a tap does nothing.
         */
        init {
            itemView.setOnClickListener {
                sectionLink?.let {
                    sectionLinkClickListener?.invoke(it)
                }
            }
        }

        fun bind(sectionLink: FeedSectionLink) {
            this.sectionLink = sectionLink
            titleTextView.text = sectionLink.title
            titleTextView.setVerifiedType(sectionLink.verifiedType)
            descriptionTextView.setTextAndVisibility(sectionLink.description)

            val context = avatarImageView.context

            ImageManager.createRequestBuilder(context).apply {
                circleCrop()
                placeholder(R.drawable.avatar_default)
            }.load(sectionLink.image).into(avatarImageView)
        }
    }

    private inner class FollowerCountViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_list_row_follower_count, parent, false)) {
        private val followersCountTextView: TextView by bindView(R.id.user_list_follower_count)

        private val myFollowersSingular: String by itemView.bindString(R.string.follower_list_magazine_my_followers_singular)
        private val myFollowersPluralFormat: String by itemView.bindString(R.string.follower_list_magazine_my_followers_plural_format)

        private val otherFollowersSingularFormat: String by itemView.bindString(R.string.follower_list_magazine_other_followers_singular_format)
        private val otherFollowersPluralFormat: String by itemView.bindString(R.string.follower_list_magazine_other_followers_plural_format)

        /**
         * Four cases: own list with count 1 uses the fixed singular text, and own list otherwise
         * formats the count. Another user's list formats only the name for count 1, and both count
         * and name otherwise. Example: isMyList false, count 3, username null gives
         * format(otherFollowersPluralFormat, 3, "user"). A count of 0 takes the plural branch.
         */
        fun bind(username: String?, isMyList: Boolean, followerCount: Int) {
            followersCountTextView.text = if (isMyList) {
                if (followerCount == 1) {
                    myFollowersSingular
                } else {
                    Formatter2.format(myFollowersPluralFormat, followerCount)
                }
            } else {
                val userName = username ?: "user"

                if (followerCount == 1) {
                    Formatter2.format(otherFollowersSingularFormat, userName)
                } else {
                    Formatter2.format(otherFollowersPluralFormat, followerCount, userName)
                }
            }
        }
    }

    private inner class LoadingViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_list_row_loading, parent, false)) {
        fun loadMore() {
            loadMoreListener?.invoke()
        }
    }
}
