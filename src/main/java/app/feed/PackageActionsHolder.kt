/*
 * Row with share and flip buttons; each button's listener routes back through this holder to
 * actionHandler.onShare or onFlipClicked.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.LayoutResources
import app.resources.ViewIds

class PackageActionsHolder(
        parent: ViewGroup,
        val actionHandler: PackageActionHandler.ItemActions)
    : FeedViewHolder(LayoutInflater.from(parent.context)
            .inflate(LayoutResources.package_actions, parent, false)) {

    /**
     * Listeners are set once per holder, since bind has nothing item-specific to update.
     */
    init {
        itemView.findViewById<View>(ViewIds.package_actions_share).setOnClickListener(ShareClickListener(this))
        itemView.findViewById<View>(ViewIds.package_actions_flip).setOnClickListener(FlipClickListener(this))
    }

    override fun bind(packageItem: FeedListItem) {
        // Nothing to bind
    }
}
