/*
 * Lists the people held by the fragment, reading its users list on every count and bind call
 * rather than keeping a copy. Each row holder remembers the person it was last bound to, so a tap
 * opens the profile of whoever the row shows now, even after the row has been recycled.
 */
package flipboard.gui.section

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.resources.R
import app.util.setTextAndVisibility
import flipboard.model.FeedSectionLink
import flipboard.util.ImageManager

/**
 * The people of a "find friends" list ([FollowUserListFragment.users]): avatar, name and description; tapping a row
 * opens that person's profile.
 */
internal class UserListAdapter(
        private val fragment: FollowUserListFragment,
        private val usageViewName: String?
) : RecyclerView.Adapter<UserListAdapter.UserViewHolder>() {

    /**
     * Read live from the fragment, so the adapter must be notified whenever that list changes.
     */
    override fun getItemCount(): Int = fragment.users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder =
            UserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_list_row, parent, false))

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(fragment.users[position])
    }

    inner class UserViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val titleView: TextView = view.findViewById(R.id.user_list_row_title)
        private val descriptionView: TextView = view.findViewById(R.id.user_list_row_description)
        private val avatarView: ImageView = view.findViewById(R.id.user_list_row_avatar)
        /**
         * Null until the first bind, and a tap in that state does nothing.
         */
        private var link: FeedSectionLink? = null

        init {
            // Set once per view, so a rebind only has to swap the link.
            view.setOnClickListener(this)
        }

        fun bind(user: FeedSectionLink) {
            link = user
            titleView.text = user.title
            descriptionView.setTextAndVisibility(user.description)
            ImageManager.createRequestBuilder(itemView.context).placeholder(R.drawable.avatar_default).load(user.image).into(avatarView)
        }

        override fun onClick(view: View) {
            // With no view name given, the launch is recorded under "find_friends".
            link?.let { SectionLauncher.factory.fromFeedLink(it).launch(view.context, usageViewName ?: "find_friends") }
        }
    }
}
