/*
 * Toggles one related topic in a list: the row's selected state is the source of truth, and the
 * title color, the check icon and the selected set all follow from it.
 */
package flipboard.gui.section

import android.view.View
import app.res.R
import app.util.getColorCompat
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.ActionListItemHolder
import flipboard.util.ActionSheet

/**
 * Update the selections when [holder] is clicked.
 */
internal class SelectionToggleAction(
        private val item: FeedItemMenus.RelatedTopic,
        private val listener: ActionSheet,
        private val items: List<*>,
        private val activity: FlipboardActivity,
        private val selected: MutableSet<FeedItemMenus.RelatedTopic>,
        private val feedItem: FeedItem,
        private val section: Section,
        private val label: String
) : (ActionListItemHolder) -> Unit {
    override fun invoke(p1: ActionListItemHolder) { toggleSelection(p1) }

    fun toggleSelection(holder: ActionListItemHolder) {
        // The view is flipped first and then read back, so repeated clicks alternate; a selected
        // row turns brand red with a visible icon, an unselected one black with the icon invisible
        // but still taking its space.
        holder.itemView.isSelected = !holder.itemView.isSelected
        val isSelected = holder.itemView.isSelected
        holder.titleView.setTextColor(activity.getColorCompat(if (isSelected) R.color.brand_red else R.color.black))
        holder.selectedIconView.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        if (isSelected) {
            selected.add(item)
        } else {
            selected.remove(item)
        }
    }
}
