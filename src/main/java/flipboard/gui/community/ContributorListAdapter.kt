/*
 * Shows commentary authors in a RecyclerView, one row per author with name, description, avatar
 * and an optional follow button. setContributors adds rows in batches. Binding the last row fires
 * onBottomReached, so the owner can fetch the next batch and add it the same way.
 */
package flipboard.gui.community

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.R
import app.util.getColorCompat
import flipboard.activities.FlipboardActivity
import flipboard.gui.FLMediaView
import flipboard.gui.FollowButton
import flipboard.gui.bindDimen
import flipboard.gui.bindView
import flipboard.gui.section.SectionCoverHelper
import flipboard.model.Commentary
import flipboard.service.Section

class ContributorListAdapter(private val activity: FlipboardActivity, private val tabString: String) : RecyclerView.Adapter<ContributorListAdapter.ContributorViewHolder>() {

    /**
     * Starts empty. Only setContributors changes it, by building a new list with the batch added
     * at the end.
     */
    private var contributors = emptyList<Commentary>()

    /**
     * Fires each time the last position is bound, which can happen again when that row is rebound,
     * so the callback must cope with repeated calls.
     */
    var onBottomReached: (() -> Unit)? = null

    override fun getItemCount(): Int = contributors.size

    fun setContributors(contributorList: List<Commentary>) {
        // Batches are appended, so passing the same list twice shows its items twice. The full
        // refresh then rebinds every row.
        this.contributors += contributorList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContributorViewHolder = ContributorViewHolder(parent)

    override fun onBindViewHolder(holder: ContributorViewHolder, position: Int) {
        // Rows in the "experts" tab get a brand-red avatar border, and any other tab string gives
        // white.
        val avatarBorderColor = if (tabString.equals("experts")) activity.getColorCompat(R.color.brand_red) else activity.getColorCompat(R.color.white)
        holder.bind(contributors[position], avatarBorderColor)
        // With three contributors, binding position 2 triggers the callback.
        if (position == contributors.size - 1) {
            onBottomReached?.invoke()
        }
    }

    class ContributorViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.community_group_contributor_item, parent, false)) {

        private val titleTextView: TextView by bindView(R.id.community_group_contributor_item_title)
        private val subtitleTextView: TextView by bindView(R.id.community_group_contributor_item_subtitle)
        private val avatarImageView: FLMediaView by bindView(R.id.community_group_contributor_item_avatar)
        private val followButton: FollowButton by bindView(R.id.community_group_contributor_item_follow_button)

        private val avatarSize: Int by bindDimen(R.dimen.recommended_user_avatar_size)
        private val borderThicknessPx: Int by bindDimen(R.dimen.facepile_border_thickness)

        fun bind(commentary: Commentary, avatarBorderColor: Int) {
            titleTextView.text = commentary.authorDisplayName
            subtitleTextView.text = commentary.authorDescription

            val avatarUrl = commentary.authorImage?.getBestFitUrl(avatarSize, avatarSize)
            SectionCoverHelper.loadAvatar(itemView.context, null, avatarUrl, avatarImageView, avatarSize, borderThicknessPx, avatarBorderColor)

            // Holders are recycled, so the click listener and follow button are reset first.
            // Without this, a row with no author section link would keep the previous author's
            // listener and button.
            itemView.setOnClickListener(null)
            followButton.visibility = View.GONE
            commentary.findAuthorSectionLink()?.let {
                followButton.visibility = View.VISIBLE
                followButton.from = "group_member_list"
                val section = Section(it)
                followButton.setSection(section)
                itemView.setOnClickListener(MemberClickListener(section, this@ContributorViewHolder))
            }
        }
    }
}
