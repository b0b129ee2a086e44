/*
 * A click action for an item list entry that likes an item through SocialActions, passing both
 * sharedItem and feedItem with the section and label.
 */
package flipboard.gui.section

import android.view.View
import flipboard.activities.FlipboardActivity
import flipboard.model.FeedItem
import flipboard.service.Section
import flipboard.util.ActionListItemHolder
import flipboard.util.SocialActions

internal class ItemShareAction(
        private val feedItem: FeedItem,
        private val activity: FlipboardActivity,
        private val sharedItem: FeedItem,
        private val section: Section,
        private val label: String,
        private val enabled: Boolean,
        private val flagged: Boolean,
        private val anchorView: View?,
        private val view: View?,
        private val position: Int,
        private val visible: Boolean,
        private val menuView: View
) : (ActionListItemHolder) -> Unit {
    override fun invoke(p1: ActionListItemHolder) { shareItem(p1) }
    /**
     * The holder argument is not consulted; everything comes from the constructor, so one instance
     * always acts on the same items.
     */
    fun shareItem(it: ActionListItemHolder) {
        SocialActions.likeItem(activity, section, sharedItem, feedItem, label)
    }
}
